package app.timeconfig.holder;

import androidx.annotation.RestrictTo;

import f.b.l0;
import f.b.n0;

import app.dns.config.TimeConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfigHolder {

    /**
     * volatile, so a config set on one thread is seen by getConfig on others without locking.
     */
    private volatile TimeConfig config;

    @n0
    public TimeConfig getConfig() {
        return config;
    }

    public void setConfig(@l0 TimeConfig config) {
        this.config = config;
    }
}
