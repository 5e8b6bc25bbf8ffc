/*
 * Tracks a growing retry delay in milliseconds and gates a task on it. grow sets the delay to
 * initialDelay on first use and then multiplies it, up to maxDelay; reset returns it to unset and
 * cancels any pending retry. runWithBackoff runs the task at once if enough time has passed since
 * the last run; otherwise it schedules one retry of itself for the remaining time.
 */
package retry;

import app.util.misc.CommonUtils;

import androidx.annotation.IntRange;
import androidx.annotation.FloatRange;
import androidx.annotation.GuardedBy;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 计算回退延时，默认：
 * 1.不能为 0.
 * 2. 永远不能大于设定的最大延时，若大于，返回的是最大延时.
 * 3. 乘数不能小于1
 */
public class Backoff {
    public final float multiplier;
    public final int   initialDelay;
    public final int   maxDelay;
    @GuardedBy("this")
    public       int                   currentDelay = -1;
    @GuardedBy("this")
    public volatile ScheduledFuture<?>    pendingTask;
    /**
     * elapsedRealtime reading of the last run; it starts at 0.
     */
    public volatile long                  lastRunMillis;

    public Backoff(@IntRange(from = 1) int initialDelay, @FloatRange(from = 1D) float multiplier, @IntRange(from = 1) int maxDelay) {
        this.initialDelay = initialDelay;
        this.multiplier = multiplier;
        this.maxDelay = maxDelay;
    }

    public synchronized void cancel() {
        CommonUtils.cancelFuture(pendingTask);
    }

    /**
     * 需要延迟的时候时候，调用此方法，不需要延迟的时候调用 {@link #reset()}
     */
    public synchronized void grow() {
        if (currentDelay <= 0) {
            currentDelay = initialDelay;
        } else {
            // Truncates and then caps. Example: initialDelay 1000, multiplier 1.5 and maxDelay
            // 5000 give 1000, 1500, 2250, 3375, then 5062 capped to 5000.
            final int nextDelay = (int) (currentDelay * multiplier);
            currentDelay = Math.min(nextDelay, maxDelay);
        }
    }

    public synchronized int nextDelay() {
        if (currentDelay <= 0) {
            currentDelay = initialDelay;
        }

        return currentDelay;
    }

    public synchronized void reset() {
        currentDelay = -1;
        cancel();
    }

    public void runWithBackoff(ScheduledExecutorService executor, Runnable r) {
        final long now       = CommonUtils.elapsedRealtime();
        final long timeSpan  = now - lastRunMillis;
        final int  nextDelay = nextDelay();
        // The task runs on the calling thread, and the delay then grows for the next call.
        if (timeSpan >= nextDelay) {
            lastRunMillis = CommonUtils.elapsedRealtime();
            r.run();
            grow();
        } else {
            // Example: with a delay of 1000 and a last run 400 ms ago, a retry is scheduled in 600
            // ms. The retry re-enters this method and checks again.
            long delay = nextDelay() - timeSpan;

            synchronized (this) {
                // 没有任务，或者任务处于已经完成状态
                if ((pendingTask == null) || pendingTask.isDone()) {
                    pendingTask = executor.schedule(() -> runWithBackoff(executor, r), delay, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
