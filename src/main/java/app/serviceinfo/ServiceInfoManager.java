/*
 * A process-wide singleton that is the entry point for service URL lookups. initialize stores the
 * application context and creates a ServiceInfoProvider for the config URL. The provider loads
 * cached data and starts periodic refresh. Reads go through getValue to the provider's cache;
 * typed getters parse the returned string. applyConfig swaps the provider only when the config URL
 * string changes, stopping the old one's refresh first. Before initialization, lookups report a
 * failed pre-condition and return "" or null, unless debug mode makes the check throw.
 */
package app.serviceinfo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.HttpUrl;

import app.log.IkLog;
import app.refresh.RefreshStrategy;
import app.url.UrlSanitizer;

/**
 *
 * how to use?
 * 1. manager.initialize(appContext, configUrl);
 * 2. manager.getValue(key);
 * 3. manager.refreshServiceInfo();
 *
 */
public class ServiceInfoManager {
    /**
     * Holds the application context statically; initializeWithCallback checks that it is an
     * Application.
     */
    @SuppressLint("StaticFieldLeak")
    public static final ServiceInfoManager INSTANCE = new ServiceInfoManager();
    public String config;
    public Context context;

    public ServiceInfoProvider configProvider;
    public boolean debugEnabled;

    @AnyThread
    @NonNull
    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    @MainThread
    public void initialize(@NonNull Context appContext, @NonNull String configUrl) {
        initializeWithCallback(appContext, configUrl, null);
    }

    @MainThread
    public void initializeWithCallback(@NonNull Context appContext, @NonNull String configUrl, @Nullable RefreshStrategy listener) {
        // An invalid config URL is reported and then rejected, even when checks only log.
        if (!ServiceInfoUrls.isValidConfigUrl(configUrl)) {
            ServiceInfoAssert.assertPreConditionFlag(false, "Config is invalid!");
            return;
        }

        // Once both context and provider are set, later calls are ignored, even with a different
        // config URL; applyConfig is the way to switch.
        if (context != null && configProvider != null) {
            IkLog.logWarn(ServiceInfoAssert.TAG, "You init service info manager many times, but we just work for the first one.");
            return;
        }

        // Only a check. With debug off, a non-Application context is still stored.
        ServiceInfoAssert.assertPreConditionFlag(appContext instanceof Application,
                "appContext must be subclass of application, You can get valid context by using context.getApplicationContext()");

        context = appContext;
        applyConfig(configUrl, listener);

        IkLog.logInfo(ServiceInfoAssert.TAG, "Service info manager initialized.");
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @MainThread
    public void applyConfig(@NonNull String configUrl, @Nullable RefreshStrategy listener) {
        ServiceInfoAssert.assertPreConditionFlag(
                ServiceInfoUrls.isValidConfigUrl(configUrl),
                "find a config exception, check your config and config's content!"
        );

        if (configProvider == null) {
            configProvider = ServiceInfoProvider.create(configUrl, listener);
            config = configUrl;
        } else {
            if (!ServiceInfoUrls.isSameUrl(configUrl, config)) {
                configProvider.stop();
                configProvider = ServiceInfoProvider.create(configUrl, listener);
                config = configUrl;
            }
        }

        ServiceInfoAssert.assertPostConditionFlag(
                configProvider != null, "Can't apply config.");
    }

    @MainThread
    public void refreshServiceInfo() {
        ServiceInfoAssert.assertPreConditionFlag(
                context != null, "Need to initialize service info manager first.");

        if (configProvider != null) {
            configProvider.requestRefresh(null);
        }
    }

    @AnyThread
    @NonNull
    public String getValue(@NonNull String key) {
        // With debug off, a missing context is only logged and the lookup goes on.
        ServiceInfoAssert.assertPreConditionFlag(
                context != null, "Need to initialize service info manager first.");

        ServiceInfoAssert.assertPreConditionFlag(
                !TextUtils.isEmpty(key), "key is empty!");

        if (configProvider != null) {
            return configProvider.getUrl(key);
        } else {
            return "";
        }
    }

    /** The URL a key maps to; keys written with stray spaces find the same entry. */
    @AnyThread
    @NonNull
    public String getUrl(@NonNull String key) {
        // For example, " api " looks up "api".
        return getValue(key.trim());
    }

    /** A numeric config value, or null when the key is missing or not a number. */
    @Nullable
    public Integer getInt(@NonNull String key) {
        try {
            // The value is trimmed before parsing: " 42 " gives 42, while "abc" or a missing key,
            // which gives "", returns null.
            return Integer.valueOf(getValue(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean getBoolean(@NonNull String key) {
        String value = getValue(key).trim();
        // Only "true" (in any letter case) or "1" counts as true; everything else, including a
        // missing key, is false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    @Nullable
    public String getServiceUrl(@NonNull String originUrl) {
        ServiceInfoAssert.assertPreConditionFlag(
                context != null, "Need to initialize service info manager first.");
        if (configProvider != null) {
            // URLs that HttpUrl can parse go through UrlSanitizer.stripQuery before the reverse
            // lookup; other strings are looked up unchanged. Returns null only when there is no
            // provider, and "" when no key matches.
            HttpUrl url = HttpUrl.parse(originUrl);
            if (url == null) {
                return configProvider.getKeyByUrl(originUrl);
            } else {
                return configProvider.getKeyByUrl(UrlSanitizer.stripQuery(url));
            }
        }

        return null;
    }

    @Nullable
    public Context getContext() {
        ServiceInfoAssert.assertPreConditionFlag(
                context != null, "Need to initialize service info manager first.");
        return context;
    }

    @NonNull
    public String getConfigUrl() {
        ServiceInfoAssert.assertPreConditionFlag(
                config != null, "Need to initialize service info manager first.");

        // Returns "" rather than null before any config has been applied.
        return config == null?"":config;
    }
}
