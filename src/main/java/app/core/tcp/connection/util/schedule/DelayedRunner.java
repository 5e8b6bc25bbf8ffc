/*
 * Runs a task once after a fixed delay on a shared scheduled executor, and each call to schedule
 * restarts the countdown. Only the latest task is tracked. A waiting one is cancelled through
 * Tasks.cancelFuture before the new one is queued, and cancel drops it without queuing another.
 */
package app.core.tcp.connection.util.schedule;

import androidx.annotation.GuardedBy;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.tcp.connection.util.Tasks;

/**
 * 延时调度器
 *
 * 通过调用 {@link #schedule(Runnable)}
 * 来刷新调度任务, 未完成的旧任务会被取消
 *
 */
public class DelayedRunner {

    /**
     * 线程池
     */
    public final ScheduledExecutorService executor;

    /**
     * 任务延时时长
     */
    public final long delay;

    /**
     * 时间单位
     */
    public final TimeUnit timeUnit;

    /**
     * 等待执行的任务
     */
    @GuardedBy("this")
    public ScheduledFuture pendingFuture;

    public DelayedRunner(ScheduledExecutorService worker, long delay, TimeUnit timeUnit) {
        this.executor = worker;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    public synchronized void cancel() {
        Tasks.cancelFuture(pendingFuture);
    }

    public long getDelayMillis() {
        // Expresses the stored delay in milliseconds; for example, 3 with SECONDS gives 3000.
        return TimeUnit.MILLISECONDS.convert(delay, timeUnit);
    }

    /**
     * 取消未完成的任务, 并重新延时执行
     */
    public synchronized void schedule(Runnable runnable) {
        // A task that is already done is left alone, and only one not yet done is passed to
        // cancelFuture.
        if (pendingFuture != null && !pendingFuture.isDone()) {
            Tasks.cancelFuture(pendingFuture);
        }
        pendingFuture = executor.schedule(runnable, delay, timeUnit);
    }

}
