/*
 * Spaces out retries of a task with a delay in milliseconds. The delay starts at initialDelay,
 * grows by multiplier after each actual run and is capped at maxDelay. runOrSchedule compares the
 * time since the last run with the current delay. If enough time has passed, it runs the task on
 * the calling thread and grows the delay. Otherwise it schedules one deferred retry on the given
 * executor, and that retry calls runOrSchedule again. reset returns the delay to unset and cancels
 * the pending retry, so the next run starts again from initialDelay.
 */
package app.core.tcp.connection.util.schedule;

import androidx.annotation.IntRange;
import androidx.annotation.FloatRange;
import androidx.annotation.GuardedBy;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.tcp.connection.util.Tasks;

/**
 * 退避延迟策略
 *
 * Backoff_ 退避，后推，移回 ; 有"后备"之意
 */
public class BackoffPolicy {

    /**
     * 当前延迟(建立连接失败后第一次发起重连请求所需要的"时间"(即:initialDelay))
     */
    @GuardedBy("this")
    public int currentDelay = -1;

    /**
     * 第一次进行tcp重连操作所等待的时间
     */
    public final int initialDelay;
    /**
     * 增长因子
     */
    public final float multiplier;
    /**
     * 最大延时
     */
    public final int maxDelay;

    /**
     * 最后一次尝试重连的时间
     */
    public volatile long lastAttemptTime;

    //等待执行的延时任务
    @GuardedBy("this")
    public ScheduledFuture pendingTask;

    /**
     * 初始化
     *
     * @param initialDelay 初始延时
     * @param multiplier   增长因子
     * @param maxDelay     最大延时
     */
    public BackoffPolicy(@IntRange(from = 1L) int initialDelay,
                         @FloatRange(from = 1.0) float multiplier,
                         @IntRange(from = 1L) int maxDelay) {
        this.initialDelay = initialDelay;
        this.multiplier = multiplier;
        this.maxDelay = maxDelay;
    }

    /**
     * 取消当前的延时任务
     */
    public synchronized void cancelPending() {
        Tasks.cancelFuture(pendingTask);
    }

    /**
     * 增加当前延时
     */
    public synchronized void increaseDelay() {
        if (currentDelay <= 0) {
            // Zero or below means unset, so the first increase after reset lands on initialDelay
            // instead of multiplying -1.
            currentDelay = initialDelay; // initialDelay 是一个非负数
        } else {
            // Example: initialDelay 1000, multiplier 2.0, maxDelay 5000 gives 1000, 2000, 4000,
            // 5000, 5000; the float product is truncated to int before the cap is applied.
            currentDelay = Math.min((int) (currentDelay * multiplier), maxDelay);
        }
    }

    /**
     * 获取当前的延时时长
     */
    public synchronized int getDelay() {
        if (currentDelay <= 0) {
            // getDelay also sets an unset delay, so the first comparison in runOrSchedule uses
            // initialDelay.
            currentDelay = initialDelay;
        }
        return currentDelay;
    }

    /**
     * 重置延时数据以及取消当前的延时任务
     */
    public synchronized void reset() {
        currentDelay = -1;
        cancelPending();
    }

    /**
     * 距上次执行已超过当前延时则立即运行并调用 increaseDelay 方法, 否则延时到期后再尝试
     *
     * @param worker   调度线程池
     * @param runnable 待执行的任务
     */
    public void runOrSchedule(ScheduledExecutorService worker, Runnable runnable) {

        long delay = Tasks.nowMillis() - lastAttemptTime;
        long curDelay = getDelay();

        if (delay >= curDelay) {
            // The timestamp is taken before the task runs, so the next gap is measured from the
            // start of this run.
            lastAttemptTime = Tasks.nowMillis();
            runnable.run();
            // Only an actual run grows the delay; the deferred path leaves it unchanged.
            increaseDelay();
        } else {
            // The wait is the current delay minus the time already elapsed: a delay of 4000 with
            // 1500 ms elapsed schedules the retry 2500 ms later.
            delay = getDelay() - delay;
            synchronized (this) {
                // At most one deferred retry exists, and a call made while it is still waiting
                // returns without queuing its runnable.
                if (pendingTask != null && !pendingTask.isDone()) {
                    return;
                }
                pendingTask = worker.schedule(() -> {
                    synchronized (this) {
                        // Clearing pendingTask before re-entering lets the nested runOrSchedule
                        // schedule a new retry if the gap is still too short.
                        pendingTask = null;
                    }
                    runOrSchedule(worker, runnable);
                }, delay, TimeUnit.MILLISECONDS);
            }
        }
    }
}
