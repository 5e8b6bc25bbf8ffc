package app.network.protocol.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.serviceinfo.ServiceInfoManager;

/**
 * Selector backed by {@link ServiceInfoManager} dynamic config fields.
 *
 * <p>URL classification is delegated to {@link AbstractProtocolSelector}, while this class
 * provides a concrete key extractor ({@link #getKeyForUrl(String)}) and a config reader
 * ({@link #getConfigValue(String)}).</p>
 */
public class ServiceConfigSelector extends AbstractProtocolSelector {

    @Override
    public @Nullable String getKeyForUrl(@NonNull String url) {
        try {
            // Any Throwable, including Errors, becomes null, and matching then falls back to the
            // request host.
            return ServiceInfoManager.getInstance().getServiceUrl(url);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public @Nullable String getConfigValue(@NonNull String key) {
        try {
            // A failure yields null. TimeConfigManager then stays uninitialized, and
            // initialization is tried again on the next selection.
            return ServiceInfoManager.getInstance().getValue(key);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
