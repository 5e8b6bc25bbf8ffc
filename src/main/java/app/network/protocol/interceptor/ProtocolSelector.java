package app.network.protocol.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Request;

/**
 * Strategy to decide whether a request should be applied and which protocol to use.
 */
public interface ProtocolSelector {

    /**
     * Whether this request should be applied to the interceptor.
     *
     * @param request OkHttp request
     * @return true if applicable, false otherwise
     */
    boolean supports(@NonNull Request request);

    /**
     * Select the protocol name for the given request.
     *
     * @param request OkHttp request
     * @return protocol name or null if not applicable
     */
    @Nullable String selectProtocol(@NonNull Request request);
}
