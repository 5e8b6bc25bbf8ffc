/*
 * Counts started activities in one static counter and reports foreground and background
 * transitions to a listener. register hooks the activity lifecycle callbacks. A start seen while
 * the count is zero or below reports foreground before incrementing, and a stop that brings the
 * count to zero or below reports background after decrementing.
 */
package app.dns.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 监听前后台切换，统计当前界面数量
 */
public class ForegroundTracker {
    /**
     * Shared by every registration, so each registered callback changes it on every activity start
     * and stop.
     */
    public static int count = 0;

    public static int getCount() {
        return count;
    }

    /**
     * Returns the value before the change, as postfix operators do; the callers ignore it.
     */
    public static int increment() {
        return count++;
    }

    public static int decrement() {
        return count--;
    }

    public static void register(@NonNull Application application, @NonNull final ForegroundListener listener) {
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (getCount() <= 0) {
                    listener.onForegroundChanged(true);
                }
                increment();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                decrement();
                if (getCount() <= 0) {
                    listener.onForegroundChanged(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * True while at least one started activity has not yet stopped.
     */
    public static boolean isForeground() {
        return getCount() > 0;
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }
}
