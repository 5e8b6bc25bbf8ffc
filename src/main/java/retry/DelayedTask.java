/*
 * Runs a runnable once after a fixed delay on a scheduled executor, keeping only the latest
 * request: each schedule call cancels a still-pending earlier one. Access to the current future is
 * synchronized on the instance, so schedule and cancel calls from different threads do not
 * interleave.
 */
package retry;

import app.util.misc.CommonUtils;

import androidx.annotation.GuardedBy;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedTask {
    @GuardedBy("this")
    public       ScheduledFuture<?>      future;
    public final ScheduledExecutorService executor;
    public final long                   delay;
    public final TimeUnit               delayUnit;

    public DelayedTask(ScheduledExecutorService executor, long delay, TimeUnit delayUnit) {
        this.executor = executor;
        this.delay = delay;
        this.delayUnit = delayUnit;
    }

    /**
     * Same as the long overload, with the int delay widened.
     */
    public DelayedTask(ScheduledExecutorService executor, int delay, TimeUnit delayUnit) {
        this.executor = executor;
        this.delay = delay;
        this.delayUnit = delayUnit;
    }

    public synchronized void cancel() {
        CommonUtils.cancelFuture(future);
    }

    /**
     * For example, 3 with SECONDS gives 3000.
     */
    public long getDelayMillis() {
        return delayUnit.toMillis(delay);
    }

    public synchronized void schedule(Runnable r) {
        // 取消上次的任务
        if (future != null && !future.isDone()) {
            CommonUtils.cancelFuture(future);
        }

        future = executor.schedule(r, delay, delayUnit);
    }
}
