/*
 * Static holder that the getters below read. Every getter except getContext, getAppContext and
 * getApplication dereferences context, so calling one of them before setContext throws a
 * NullPointerException.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Holds the running application, set once from the app start through setContext.
 */
public final class AppContext {
    /**
     * volatile, so a value set on one thread is seen by threads that read it later.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context context;
    public static volatile Application application;

    private AppContext() {
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the caller's, and falls back to the given
        // context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.context = app;
        // When the stored context is not an Application, application keeps its earlier value,
        // which may be null.
        if (app instanceof Application) {
            AppContext.application = (Application) app;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static Resources getResources2() {
        return context.getResources();
    }

    @NonNull
    public static String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    @NonNull
    public static String getString2(@StringRes int resId) {
        return getString(resId);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isDebuggable() {
        // True only when the running app's debuggable flag is set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
