/*
 * Reacts to the outcome of one refresh request by rescheduling the shared HandlerRefreshStrategy.
 * Before the first success, failures retry every 3 s during the first 2 minutes after the first
 * request and every 20 s after that. The first success switches to a 10-minute cycle, and from
 * then on both methods do nothing, because neither start nor stop clears succeeded.
 */
package app.refresh;

import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.FAST_INTERVAL_MS;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.LOG_FORMAT;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.MEDIUM_INTERVAL_MS;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.SLOW_INTERVAL_MS;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.TAG;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.THRESHOLD_MS;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.WHAT_FAST;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.WHAT_MEDIUM;
import static app.refresh.RefreshStrategy.HandlerRefreshStrategy.WHAT_NORMAL;

import androidx.annotation.NonNull;

import app.log.IkLog;
import app.refresh.RefreshStrategy.HandlerRefreshStrategy;

public class RefreshResultCallback implements RefreshTask.RefreshCallback {
    /**
     * Shared with every other callback created by the same strategy; all of them read and write
     * its fields.
     */
    public final HandlerRefreshStrategy handler;

    public RefreshResultCallback(HandlerRefreshStrategy handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        if (!handler.succeeded) {
            handler.succeeded = true;
            // Clearing queued messages first leaves one repeating chain; otherwise the old fast or
            // medium loop would keep firing beside the new one.
            handler.handler.removeCallbacksAndMessages(null);
            handler.handler.sendEmptyMessageDelayed(WHAT_NORMAL, SLOW_INTERVAL_MS);
            // intervalMs here only keeps the same rate from being logged twice; handleMessage
            // updates it as well.
            if (handler.intervalMs != SLOW_INTERVAL_MS) {
                handler.intervalMs = SLOW_INTERVAL_MS;
                IkLog.logInfo(TAG, String.format(LOG_FORMAT, SLOW_INTERVAL_MS / 1000));
            }
        }
    }

    @Override
    public void onError(@NonNull String errorMessage) {
        // Example with firstRequestTime at 0: an error at 90 s schedules WHAT_FAST after 3 s,
        // while one at 130 s schedules WHAT_MEDIUM after 20 s, since 130000 exceeds THRESHOLD_MS
        // of 120000.
        if (!handler.succeeded) {
            //2分钟内间隔3s继续请求,2分钟过后间隔20秒一次
            if (System.currentTimeMillis() - handler.firstRequestTime > THRESHOLD_MS) {
                handler.handler.removeCallbacksAndMessages(null);
                handler.handler.sendEmptyMessageDelayed(WHAT_MEDIUM, MEDIUM_INTERVAL_MS);
                if (handler.intervalMs != MEDIUM_INTERVAL_MS) {
                    handler.intervalMs = MEDIUM_INTERVAL_MS;
                    IkLog.logInfo(TAG, String.format(LOG_FORMAT, MEDIUM_INTERVAL_MS / 1000));
                }
            } else {
                handler.handler.removeCallbacksAndMessages(null);
                handler.handler.sendEmptyMessageDelayed(WHAT_FAST, FAST_INTERVAL_MS);
                if (handler.intervalMs != FAST_INTERVAL_MS) {
                    handler.intervalMs = FAST_INTERVAL_MS;
                    IkLog.logInfo(TAG, String.format(LOG_FORMAT, FAST_INTERVAL_MS / 1000));
                }
            }
        }
    }
}
