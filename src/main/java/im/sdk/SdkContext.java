/*
 * Process-wide holder of an Android Context and a debuggable flag, reached through the eagerly
 * built INSTANCE; getContext returns null until setContext runs.
 */
package im.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SdkContext {
    @SuppressLint("StaticFieldLeak")
    public volatile Context context;
    public boolean debuggable;

    public static final SdkContext INSTANCE = new SdkContext();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebuggable() {
        // Starts from the stored flag. Only when the flag is true and a context is set is it
        // replaced by the FLAG_DEBUGGABLE bit of the application flags.
        if (debuggable && context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                this.debuggable = ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        }
        return debuggable;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
