/*
 * Hands the process's Application to AppStateMonitor so the monitor can be initialized from
 * whatever Context a caller has. A single shared instance is exposed. init tries the context
 * itself, then its application context, then a reflective lookup through ActivityThread, and stops
 * at the first Application it finds.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import app.lifecycle.AppStateMonitor;
import app.log.IkLog;
import androidx.annotation.MainThread;

public class ActivityHelper {
    public static final String TAG = "ActivityHelper";
    public static final ActivityHelper INSTANCE = new ActivityHelper();

    @SuppressLint("PrivateApi")
    @Nullable
    private  Application findCurrentApplication() {
        // Makes a reflective static call to ActivityThread.currentApplication. Any failure,
        // including a missing class or method, is logged and yields null.
        try {
            Class<?> forName = Class.forName("android.app.ActivityThread");
            Method method = forName.getMethod("currentApplication");
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            IkLog.logError(TAG, "无法通过反射获取Application");
        }
        return null;
    }

    @NonNull
    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    @MainThread
    public void init(@Nullable Context context) {
        if (context instanceof Application) {
            AppStateMonitor.getInstance().init( (Application) context);
            return;
        }

        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                AppStateMonitor.getInstance().init((Application)applicationContext);
                return;
            }
        }

        // Reached when the context is null or yields no Application. If this lookup also returns
        // null, init returns without initializing the monitor.
        Application application = findCurrentApplication();
        if (application != null) {
            AppStateMonitor.getInstance().init(application);
        }
    }

    public boolean isInitialized() {
        return AppStateMonitor.getInstance().isBackground();
    }

}
