/*
 * Holds the latest TimeConfig in a volatile field, so a config set by the fetch callback is
 * visible to getConfig callers on other threads.
 */
package app.timeconfig.holder;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dns.config.TimeConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfigHolder {

    private volatile TimeConfig config;

    @Nullable
    public TimeConfig getConfig() {
        return config;
    }

    public void setConfig(@NonNull TimeConfig config) {
        this.config = config;
    }
}
