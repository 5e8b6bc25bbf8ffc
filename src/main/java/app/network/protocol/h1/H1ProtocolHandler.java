/*
 * Pass-through handler registered for ServiceLoader discovery through AutoService under the name
 * "h1". ProtocolInterceptor looks handlers up by that name, and this one forwards the request to
 * the rest of the chain unchanged.
 */
package app.network.protocol.h1;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.network.protocol.ProtocolHandler;
import app.network.protocol.interceptor.ProtocolDecision;

/**
 * Handles the "h1" protocol by proceeding with the request unchanged.
 */
@AutoService(ProtocolHandler.class)
public class H1ProtocolHandler implements ProtocolHandler {

    /**
     * Protocol name handled by this implementation.
     */
    public static final String PROTOCOL_H1 = "h1";

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public Response handle(@NonNull Interceptor.Chain chain,
                           @NonNull ProtocolDecision decider) throws IOException {
        // The decision object is not read; the call proceeds exactly as it arrived.
        Request original = chain.request();
        return chain.proceed(original);
    }

    @Override
    @NonNull
    public String getProtocolName() {
        // A selector must return this exact string for ProtocolInterceptor to route a call here.
        return PROTOCOL_H1;
    }
}
