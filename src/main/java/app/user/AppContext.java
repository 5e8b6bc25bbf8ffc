package app.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * holder of the Application instance used by the SDK
 */
public class AppContext {
    // the application instance
    @SuppressLint("StaticFieldLeak")
    public static volatile Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Must run before getString or isDebuggable. Both dereference the stored context and throw
     * NullPointerException while it is null.
     */
    public static void setContext(Context context) {
        AppContext.context = context;
    }

    @NonNull
    public static String getString(@StringRes int resId) {
        // Goes through the application context, so resources resolve the same way whatever Context
        // was stored.
        return getContext().getApplicationContext().getString(resId);
    }

    /**
     * 判断当期的Application是否是Debuggable build
     */
    public static boolean isDebuggable() {
        // True when the FLAG_DEBUGGABLE bit is set in the application flags.
        return 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE );
    }
}
