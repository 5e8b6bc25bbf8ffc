/*
 * Tracks whether the app has any started activity, and remembers the activity most recently
 * created, started or resumed. init registers one set of activity lifecycle callbacks on the
 * Application, looking the Application up reflectively when none is given; from then on those
 * callbacks drive all state. A start/stop counter decides the background flag, and each start and
 * each stop pushes the current flag to every registered listener. A newly added listener gets the
 * current state at once.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppStateMonitor {

    /**
     * Eagerly created shared instance; getInstance returns this same object.
     */
    public static final AppStateMonitor INSTANCE = new AppStateMonitor();
    /**
     * Counts activities between onActivityStarted and onActivityStopped. When moving from activity
     * A to B, Android runs B's start before A's stop, so the count goes 1, 2, 1 and never reaches
     * zero, and the app stays in the foreground.
     */
    public static int activeCount = 0;

    public Application application; // 全局唯一的Application
    /**
     * Held weakly so a finished activity can be garbage collected; getCurrentActivity then returns
     * null.
     */
    public volatile WeakReference<Activity> currentActivity; // 当前正在运行的Activity

    /**
     * Starts true, so a listener added before any activity starts is told onBackground.
     */
    public boolean background = true; // AppState, 按照规则进行, 应该是串行调用

    /**
     * Dispatch iterates a snapshot, so listeners may add or remove themselves inside a callback;
     * adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<AppStateListener> listeners = new CopyOnWriteArraySet<>();


    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @NonNull
    private Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity); // 将当前 activity 设置成topActivity，应对于 Activity 重叠, 仅针对同一时刻的栈顶
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                currentActivity = new WeakReference<>(activity); // 将当前 activity 设置成topActivity，应对于 Activity 重叠

                // Only a start that finds no other started activity flips to foreground; later
                // starts leave the flag as it is.
                if (activeCount <= 0) {
                    background = false;
                }

                // 处理过渡态，在 onActivityStopped() 中再判断是否进入了后台
                activeCount++;

                dispatchState(); // 通知回调
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = new WeakReference<>(activity); // 将当前 activity 设置成topActivity，应对于 Activity 重叠
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activeCount--;

                // 再处理过渡期，判断是否进入了后台
                if (activeCount <= 0) {
                    // Background only once the last started activity has stopped.
                    background = true;
                }

                dispatchState(); // 通知回调
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        };
    }

    /**
     * Runs after every start and every stop, whether or not the flag changed, so one switch from A
     * to B sends onForeground twice.
     */
    private void dispatchState() {
        for (AppStateListener listener : listeners) {
            if (listener != null) {
                if (isBackground()) {
                    listener.onBackground();
                } else {
                    listener.onForeground();
                }
            }
        }
    }


    public void init(@Nullable Application app) {
        // Only the first successful init registers callbacks, so they are never registered twice.
        if (this.application != null) {
            return;
        }

        if (app == null) {
            // If this lookup also yields null, nothing is registered and a later call may try
            // again.
            app = findApplication();
        }

        if (app == null) {
            return;
        }

        this.application = app;
        this.application.registerActivityLifecycleCallbacks(createLifecycleCallbacks());
    }


    @Nullable
    private Application findApplication() {
        Application application = null;

        try {
            /*
             获取ActivityThread这个对象,通过它的静态的获取currentApplication方法，获取全局Application的引用
            */
            @SuppressLint("PrivateApi") Class<?> at = Class.forName("android.app.ActivityThread");
            Method currentApplication = at.getMethod("currentApplication");
            // currentApplication is static, so it is invoked with a null receiver; any failure,
            // such as a missing class or method, is printed and leaves the result null.
            application = (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return application;
    }

    public boolean isBackground() {
        return background;
    }

    public void addListener(@NonNull AppStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // Reports the current state immediately instead of waiting for the next lifecycle
            // event.
            if (isBackground()) {
                listener.onBackground();
            } else {
                listener.onForeground();
            }
        }
    }

    public void removeListener(@NonNull AppStateListener listener) {
        listeners.remove(listener);
    }
}
