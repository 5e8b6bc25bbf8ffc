/*
 * Holds the SDK configuration and the Android Context in one eagerly created process-wide
 * instance, reached through static getters.
 */
package app.config6;

import android.content.Context;

import androidx.annotation.NonNull;

public class ConfigurationManager {

    public static final String TAG = "ConfigurationManager";

    public static final ConfigurationManager INSTANCE = new
            ConfigurationManager();
    public SdkConfig config;
    public Context context;

    /**
     * Returns null until setContext has run.
     */
    public static Context getContext() {
        return getInstance().context;
    }

    @NonNull
    public static SdkConfig getConfig() {
        // setConfig must run before this; while config is null the getter throws
        // IllegalStateException instead of returning null.
        SdkConfig localConfig = getInstance().config;
        if (localConfig == null) {
            throw new IllegalStateException("还没有对长链接进行配置");
        }
        return localConfig;
    }

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
