package app.network.protocol.interceptor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import okhttp3.Request;

import app.network.protocol.ProtocolConstants;
import app.util.misc.AppContextHolder;
import app.timeconfig.TimeConfigManager;
import app.dns.config.TimeConfig;
import app.dns.config.TimeConfig.ServiceAccessStrategy;
import app.dns.config.TimeConfig.ServiceAccessStrategy.AccessInfo.Http3Strategy;

/**
 * Abstract base selector that decides whether a request is eligible for transport-protocol
 * switching and selects the actual protocol to use.
 *
 * <p>This selector does NOT return an explicit disabled state: if the request is not eligible,
 * {@link #selectProtocol(Request)} returns {@code null} and the interceptor proceeds with the
 * request unchanged.</p>
 *
 */
public abstract class AbstractProtocolSelector implements ProtocolSelector {

    /**
     * Return whether the given value matches any candidate in the list.
     *
     * @param value the value to check (e.g., key string or host)
     * @param candidates the candidate list; may be null
     * @return true if {@code value} equals any element in {@code candidates}
     */
    private boolean matchesAny(@Nullable String value,
                               @Nullable List<String> candidates) {
        // A null or empty value never matches, even against an empty entry.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if (candidates == null) {
            return false;
        }
        // Comparison is exact and case-sensitive. Null entries never match because value is
        // non-null here.
        for (String item : candidates) {
            if (value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ensure dynamic config has been initialized (TimeConfigManager).
     *
     * <p>If not initialized, a context is available and a config value is present under
     * "CONNECT_CONFIG_REFRESH", this method initializes the manager with it; otherwise it
     * does nothing.</p>
     */
    private void refreshConfig() {
        // Once the manager reports initialized, the config value is never read again here, so
        // later changes to it are not applied.
        if (TimeConfigManager.getInstance().isInitialized()) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // Without a context nothing happens, and the check repeats on every selection until
        // initialization succeeds.
        if (context == null) {
            return;
        }
        String connectConfig = getConfigValue("CONNECT_CONFIG_REFRESH");
        if (TextUtils.isEmpty(connectConfig)) {
            return;
        }
        TimeConfigManager.getInstance().init(context, connectConfig);
    }

    @Override
    public boolean supports(@NonNull Request request) {
        // True exactly when selection returns a non-empty protocol. Each call also triggers the
        // config refresh.
        return !TextUtils.isEmpty(selectProtocol(request));
    }

    /**
     * Select the transport protocol based on TimeConfig H3 strategy and request matching.
     *
     * <p>
     * Selection order:
     * <ol>
     *   <li>Use {@link #getKeyForUrl(String)} to obtain a service key from the full URL.</li>
     *   <li>Match the key against {@link ServiceAccessStrategy.AccessInfo.Http3Strategy#keys}.</li>
     *   <li>If no key matches, match the request host against {@link ServiceAccessStrategy.AccessInfo.Http3Strategy#hosts}.</li>
     *   <li>If either matches, return {@link ProtocolConstants#PROTOCOL_H3}; otherwise return {@code null}.</li>
     * </ol>
     * </p>
     *
     * @param request OkHttp request
     * @return the protocol identifier in {@link ProtocolConstants}, or null if not applicable
     */
    @Override
    public @Nullable String selectProtocol(@NonNull Request request) {
        // Runs on every selection so the config takes effect as soon as a context and a value are
        // both available.
        refreshConfig();
        TimeConfig config = TimeConfigManager.getInstance().getConfig();
        if (config == null) {
            return null;
        }
        ServiceAccessStrategy strategy = config.service_access_strategy;
        if (strategy == null || strategy.info == null) {
            return null;
        }

        Http3Strategy http3 = strategy.info.h3;
        // A missing or disabled H3 strategy turns selection off for every request, whatever the
        // keys and hosts.
        if (http3 == null || !http3.enable) {
            return null;
        }

        // The full URL, including any query string, is passed to the key lookup.
        String key = getKeyForUrl(request.url().toString());
        if (!TextUtils.isEmpty(key) && matchesAny(key, http3.keys)) {
            return ProtocolConstants.PROTOCOL_H3;
        }

        // OkHttp reports the host in lowercase and the comparison is exact. So "api.example.com"
        // matches neither "example.com" nor "API.example.com".
        String host = request.url().host();
        if (matchesAny(host, http3.hosts)) {
            return ProtocolConstants.PROTOCOL_H3;
        }

        return null;
    }

    /**
     * Get the service key for the given full URL.
     *
     * @param url full request URL
     * @return a service key that can be matched against config lists; return null
     *         if key could not be resolved
     */
    public abstract @Nullable String getKeyForUrl(@NonNull String url);

    /**
     * Get a config value by key, used to obtain "CONNECT_CONFIG_REFRESH".
     *
     * <p>If the dynamic config is not initialized and this method returns a non-empty string,
     * the base will attempt to initialize {@link TimeConfigManager} with that value.</p>
     *
     * @param key config key, e.g., "CONNECT_CONFIG_REFRESH"
     * @return the configured string value, or null if missing
     */
    public abstract @Nullable String getConfigValue(@NonNull String key);
}
