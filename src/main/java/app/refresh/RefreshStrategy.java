/*
 * Runs a task's refresh repeatedly from the main thread with a self-rescheduling Handler. start
 * queues a WHAT_NORMAL message at once; each message posts requestRunnable and queues the same
 * message again after the interval its what code selects, while RefreshResultCallback swaps the
 * chain for a faster or slower one based on each request's outcome. ControllableRefreshStrategy
 * adds an on/off switch that remembers the last task so enabling can resume it.
 */
package app.refresh;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.log.IkLog;

/**
 * 刷新策略
 */
public interface RefreshStrategy {

    /**
     * 停止刷新
     */
    void stop();

    /**
     * 开始刷新并启动刷新策略
     *
     * @param task 刷新回调
     */
    void start(@NonNull RefreshTask task);

    class HandlerRefreshStrategy implements RefreshStrategy {

        public static final long FAST_INTERVAL_MS = 3 * 1000;
        public static final long SLOW_INTERVAL_MS = 10 * 60 * 1000;
        public static final long MEDIUM_INTERVAL_MS = 20 * 1000;

        public static final int WHAT_FAST = 0;
        public static final int WHAT_NORMAL = 1;
        public static final int WHAT_MEDIUM = 2;

        public static final long THRESHOLD_MS = 2 * 60 * 1000;

        public static final String TAG = "ServiceInfo";
        public RefreshTask task;
        public volatile boolean succeeded = false;
        /**
         * firstRequestTime 0 means no request has run yet; intervalMs tracks the current cycle
         * only for logging.
         */
        public volatile long firstRequestTime = 0;
        public volatile long intervalMs = 0;

        public final Runnable requestRunnable = () -> {
            if (task == null) {
                return;
            }
            // Set once, on the first request; the 2-minute fast-retry window in
            // RefreshResultCallback is measured from here.
            if (firstRequestTime == 0) {
                firstRequestTime = System.currentTimeMillis();
            }
            // A new callback per request, each acting on this strategy's shared state.
            task.requestRefresh(new RefreshResultCallback(this));
        };

        public static final String LOG_FORMAT = "当前Service更新频率 = %s s";

        @NonNull
        public final Handler handler = createHandler();

        @NonNull
        private Handler createHandler() {
            // Bound to the main looper, so requests are started and rescheduled on the main thread
            // whatever thread calls start.
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    int what = msg.what;
                    // WHAT_FAST maps to 3 s, WHAT_MEDIUM to 20 s, and anything else, including
                    // WHAT_NORMAL, to 10 minutes.
                    long interval = (what == WHAT_FAST) ? FAST_INTERVAL_MS :
                            (what == WHAT_MEDIUM) ? MEDIUM_INTERVAL_MS : SLOW_INTERVAL_MS;
                    if (intervalMs != interval) {
                        intervalMs = interval;
                        IkLog.logInfo(TAG, String.format(LOG_FORMAT, intervalMs / 1000));
                    }
                    post(requestRunnable);
                    // Re-queueing the same what keeps the chain running at this rate until
                    // removeCallbacksAndMessages clears it.
                    sendEmptyMessageDelayed(what, interval);
                }
            };
        }

        @Override
        public void stop() {
            handler.removeCallbacksAndMessages(null);
            // An in-flight request's callback can still queue messages after stop; with task null,
            // requestRunnable then returns without requesting.
            task = null;
        }

        @Override
        public void start(@NonNull RefreshTask task) {
            this.task = task;
            //start
            handler.removeCallbacksAndMessages(null);
            // The first request runs immediately; unless a callback changes the chain, the next
            // comes 10 minutes later.
            handler.sendEmptyMessage(WHAT_NORMAL);
        }

    }

    class ControllableRefreshStrategy extends HandlerRefreshStrategy {

        /**
         * Starts false, so start only records the task until setEnable(true) is called.
         */
        public volatile boolean enabled;
        public static final String TAG3 = "IkServiceInfo#ControllableRefreshStrategy";
        /**
         * Last task passed to start, kept while disabled and not cleared by stop, so re-enabling
         * resumes it.
         */
        public volatile RefreshTask task2;

        @Override
        public void stop() {
            super.stop();
        }

        @Override
        public void start(@NonNull RefreshTask task) {
            task2 = task;
            if (enabled) {
                super.start(task);
            }
        }

        public void setEnable(boolean enable) {
            IkLog.logInfo(TAG3, "setEnable: " + enable);
            enabled = enable;
            // Read once into a local so both checks see the same task.
            RefreshTask task = task2;
            if (enable && task != null) {
                // Restarting resets the chain to WHAT_NORMAL with an immediate request; succeeded
                // and firstRequestTime keep their earlier values.
                start(task);
            }
            if (!enable && task != null) {
                stop();
            }
        }
    }
}
