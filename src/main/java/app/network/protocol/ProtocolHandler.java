package app.network.protocol;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.network.protocol.interceptor.ProtocolDecision;

/**
 * Strategy to execute a request according to the selected protocol.
 */
public interface ProtocolHandler {

    /**
     * Execute request for the given protocol.
     *
     * @param chain Interceptor chain
     * @param decider Decision result for the request
     * @return Response from upstream
     * @throws IOException if upstream fails
     */
    @NonNull
    Response handle(@NonNull Interceptor.Chain chain,
                    @NonNull ProtocolDecision decider) throws IOException;

    /**
     * Protocol name handled by this implementation.
     * @return protocol name
     */
    @NonNull
    String getProtocolName();
}
