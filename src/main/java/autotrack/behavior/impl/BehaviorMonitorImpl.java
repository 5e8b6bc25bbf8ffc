/*
 * Turns the tracker's lifecycle callbacks into foreground and background transitions, reported
 * through a Callback2 registered under the monitor_behavior key. startMonitor adds the listener,
 * replacing any earlier one under that key, and stopMonitor removes it. Transitions are read from
 * ActivityTracker.activeCount, which the tracker updates around dispatch so that it is at most 0
 * when the first activity starts or the last one stops.
 */
package autotrack.behavior.impl;

import android.app.Activity;

import java.lang.ref.WeakReference;

import autotrack.EventName;
import autotrack.activity.ActivityTracker;
import autotrack.behavior.BehaviorMonitor;

// 监听应用前后台行为变化
public class BehaviorMonitorImpl implements BehaviorMonitor {

    // 缓存最后一个进入 resume 状态的activity
    public WeakReference<Activity> activityRef;

    @Override
    public void stopMonitor() {
        ActivityTracker.getInstance().removeListener(EventName.EVENT_MONITOR_BEHAVIOR);
    }

    @Override
    public void startMonitor(final Callback2 callback) {
        ActivityTracker.getInstance().addListener(EventName.EVENT_MONITOR_BEHAVIOR,
                new ActivityTracker.ActivityListener() {

                    @Override
                    public void onActivityCreated(Activity activity) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // 更新缓存
                        activityRef = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // 页面由后台进入前台
                        if (ActivityTracker.activeCount <= 0) {
                            ActivityTracker.getInstance().setEnabled(false);
                            if (callback != null) {
                                callback.onStateChanged(false);
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (activityRef != null) {
                            // 关闭的是缓存的最后一个activity, 缓存的最后一个activity 出栈
                            if (activity == activityRef.get()) {
                                activityRef.clear();
                            }
                        }

                        // 没有处于 started 状态的activity, 应用进入后台
                        if (ActivityTracker.activeCount <= 0) {
                            ActivityTracker.getInstance().setEnabled(true);
                            if (callback != null) {
                                callback.onStateChanged(true);
                            }
                        }
                    }
                });
    }
}
