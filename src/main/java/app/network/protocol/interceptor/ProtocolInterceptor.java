/*
 * For each request, asks the shared ProtocolManager for a decision, then hands the chain to the
 * ProtocolHandler registered under the decided protocol name. It falls back to proceeding
 * unchanged when there is no decision, the decision is disabled, it names no protocol, or no
 * handler matches. Handlers are loaded once through ServiceLoader and cached per interceptor
 * instance.
 */
package app.network.protocol.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.network.protocol.ProtocolHandler;

/**
 * Apply the selected protocol for outbound calls by delegating to the chosen ProtocolHandler.
 */
public class ProtocolInterceptor implements Interceptor {

    /**
     * Stays null until the first lookup, then maps each loaded handler's getProtocolName value to
     * that handler.
     */
    public @Nullable Map<String, ProtocolHandler> handlers;

    /**
     * Find a handler by protocol name, lazily loading handlers from ServiceLoader
     * using double-checked locking to minimize synchronization cost.
     */
    private ProtocolHandler findHandler(@NonNull String protocolName) {
        Map<String, ProtocolHandler> localMap = handlers;
        if (localMap != null) {
            return localMap.get(protocolName);
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have filled the map while
            // this one waited.
            if (handlers == null) {
                ServiceLoader<ProtocolHandler> loader = ServiceLoader.load(ProtocolHandler.class);
                Map<String, ProtocolHandler> newMap = new ConcurrentHashMap<>();
                if (loader != null) {
                    for (ProtocolHandler handler : loader) {
                        if (handler != null) {
                            String name = handler.getProtocolName();
                            // If two handlers report the same name, the one loaded later replaces
                            // the earlier.
                            newMap.put(name, handler);
                        }
                    }
                }
                handlers = newMap;
            }
            return handlers.get(protocolName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();

        // Delegate decision-making to ProtocolManager
        ProtocolDecision decider = ProtocolManager.getInstance()
                .resolveProtocol(chain.call());
        if (decider == null || !decider.enabled) {
            return chain.proceed(original);
        }

        // A null protocol skips the lookup, since ConcurrentHashMap.get throws on a null key.
        ProtocolHandler handler = decider.protocol == null ? null : findHandler(decider.protocol);
        if (handler == null) {
            return chain.proceed(original);
        }
        return handler.handle(chain, decider);
    }
}
