/*
 * Registers Activity lifecycle callbacks on the Application and passes each callback on to
 * listeners stored by string key. It also keeps a weak reference to the last created activity and
 * a static count of started activities. The count goes up after listeners see onActivityStarted
 * and down before they see onActivityStopped. So during a start a listener reads the value before
 * this activity is counted, and during a stop the value after it is removed.
 */
package autotrack.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import app.autotrack.util.AutoTrackLog;

public class ActivityTracker {

    /**
     * Only stored and read here; the behavior monitor sets it false on a foreground transition and
     * true on a background one.
     */
    public boolean enabled = true;

    public interface ActivityListener {
        void onActivityCreated(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Started but not yet stopped activities; static and unsynchronized, changed only from the
     * lifecycle callbacks, which run on the main thread.
     */
    public static int activeCount = 0;

    /**
     * Weak so destroyed activities can be collected; set only on creation, so it can point at an
     * activity that is no longer in front.
     */
    public WeakReference<Activity> currentActivity;

    /**
     * Concurrent so listeners can be added or removed while a callback iterates; putting under an
     * existing key replaces the earlier listener.
     */
    public ConcurrentHashMap<String, ActivityListener> listeners = new ConcurrentHashMap<>();

    public Activity getCurrentActivity() {
        if (currentActivity != null && currentActivity.get() != null) {
            return currentActivity.get();
        }
        return null;
    }

    public void init(Context context) {
        // 注册 ActivityLifecycleCallbacks, 将生命周期回调分发给所有监听器
        AutoTrackLog.info("AutoTrack ActivityHelper init");
        // A context that is not an Application registers nothing, so no listener is ever called;
        // each call with an Application registers one more set of callbacks.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                    // activity 创建时回调, 转为弱引用,防止内存泄漏
                    currentActivity = new WeakReference<>(activity);
                    // A key removed between keySet and get yields null, which the loop skips.
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityCreated(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityStarted(activity);
                    }
                    // Counted after dispatch: when the first activity starts, listeners still read
                    // 0.
                    activeCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Decremented before dispatch: when the last activity stops, listeners already
                    // read 0.
                    activeCount--;
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (Object key : listeners.keySet()) {
                        ActivityListener listener = listeners.get(key);
                        if (listener == null) continue;
                        listener.onActivityDestroyed(activity);
                    }
                }
            });
        }
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void addListener(String key, ActivityListener listener) {
        listeners.put(key, listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }
}
