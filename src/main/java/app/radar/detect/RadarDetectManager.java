/*
 * Runs radar detection configs from RadarConfigManager in a chain that reschedules itself on the
 * scheduler handed to init. Each scheduled step waits, with no wait the first time and the average
 * config interval in seconds afterwards. It then runs the whole config array one executor at a
 * time when the main thread is idle, and schedules the next index. After the last index,
 * scheduling restarts from index 0 with the latest tasks, which is how configs applied during a
 * run take effect. The enabled flag is checked before every single detection, and
 * setEnabled(false) also stops the running executors.
 */
package app.radar.detect;

import android.os.Build;
import android.os.Looper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.log.IkLog;

import app.radar.config.RadarConfigManager;

import radar.model.RadarConfigModel;

import tech.fenmeria.radar.excutor.RadarDetectExecutor;

/**
 * 雷达监测管理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RadarDetectManager {

    public static final String TAG = "RadarDetectManager";
    public static final RadarDetectManager INSTANCE = new RadarDetectManager();
    /**
     * Assigned once by init; scheduleTasksFrom does nothing while it is null.
     */
    public ScheduledExecutorService scheduler;
    public volatile boolean enabled = true;
    @NonNull
    public final CopyOnWriteArraySet<RadarDetectExecutor> executors = new CopyOnWriteArraySet<>();
    public volatile ScheduledFuture<?> scheduledFuture;
    /**
     * appliedTasks is the array the chain is currently stepping through, and tasks is the latest
     * array given to applyTasks.
     */
    public volatile RadarConfigModel[] appliedTasks;
    @Nullable
    public volatile RadarConfigModel[] tasks;

    @NonNull
    public static RadarDetectManager getInstance() {
        return INSTANCE;
    }

    /**
     * 计算平均间隔
     */
    private long averageInterval(@NonNull RadarConfigModel[] configs) {
        // Integer average over enabled configs only, for example intervals 60 and 125 give 185 / 2
        // = 92 seconds, because the caller schedules in TimeUnit.SECONDS.
        long sun = 0L;
        long count = 0L;
        for (RadarConfigModel config : configs) {
            if (config == null || !config.enable) {
                //过滤为 null 或是未启用的 config
                continue;
            }
            count++;
            sun += config.interval;
        }

        if (count <= 0L) {
            //默认为 10 分钟执行一次
            return 10 * 60;
        } else {
            return sun / count;
        }
    }

    /**
     * 是否已被安排调度
     */
    private boolean isScheduled() {
        // Does not check whether the future has already run; a non-null future plus an enabled
        // config in appliedTasks counts as scheduled.
        if (scheduledFuture == null) {
            return false;
        }

        return hasEnabledTask(appliedTasks);
    }

    /**
     * 是否有可用的任务
     */
    private boolean hasEnabledTask(@Nullable RadarConfigModel[] configs) {
        if (configs == null) {
            return false;
        }

        for (RadarConfigModel config : configs) {
            if (config == null || !config.enable) {
                //过滤为 null 或是未启用的 config
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * 从第一个任务开始调度
     */
    private void scheduleTasks(@Nullable RadarConfigModel[] configs) {
        scheduleTasksFrom(configs, 0);
    }

    /**
     * 调度器开始下一个任务调度
     *
     * @param currentIndex 当前需求配置索引
     */
    private void scheduleTasksFrom(@Nullable RadarConfigModel[] configs, @IntRange(from = 0) int currentIndex) {
        // Null, empty or past-the-end input only records the array and schedules nothing, so
        // isScheduled turns false until applyTasks starts a new chain.
        if (configs == null || configs.length <= 0 || configs.length <= currentIndex) {
            //保存当前任务
            this.appliedTasks = configs;
            return;
        }

        ScheduledExecutorService scheduledExecutorService = scheduler;
        if (scheduledExecutorService == null) {
            return;
        }
        //是否已经在调度任务中
        boolean scheduled = isScheduled();
        //保存当前任务
        this.appliedTasks = configs;

        // appliedTasks was already replaced, so an all-disabled array leaves isScheduled false and
        // lets the next listener call schedule again.
        if (!hasEnabledTask(configs)) {
            IkLog.logInfo(TAG, "detect task close, because config enable == false or config == null");
            return;
        }

        //计算间隔
        long fixInterval = averageInterval(configs);
        //第一次调度为立即执行, 之后每次延迟平均间隔 fixInterval
        long delay = !scheduled ? 0 : fixInterval;
        scheduledFuture = scheduledExecutorService.schedule(
                () -> runTasksOnIdle(configs, () -> {
                    int nextIndex = currentIndex + 1;
                    if (configs.length > nextIndex) {//有下一个调度任务
                        scheduleTasksFrom(configs, nextIndex);
                    } else {//所有调度任务都执行完成 重新调度
                        // Reads this.tasks rather than configs, so an array applied while the
                        // chain was running is used from here on; a null tasks ends the chain.
                        scheduleTasks(this.tasks);
                    }

                    return null;
                }),
                delay,
                TimeUnit.SECONDS
        );
    }

    /**
     * 立即执行任务
     */
    private void runTasks(@NonNull RadarConfigModel[] configs, @NonNull Function0<Unit> completeAction) {
        runTasksFrom(configs, 0, completeAction);
    }

    /**
     * 从某个任务索引开始和之后的所有任务
     */
    private void runTasksFrom(
            @NonNull RadarConfigModel[] configs, int currentIndex, @NonNull Function0<Unit> completeAction
    ) {
        // The completion action runs exactly once, after the last config has finished, because
        // each next index is started only from the previous config's callback.
        if (currentIndex >= configs.length) {
            //所有任务都执行完成，直接执行完成回调
            completeAction.invoke();
            return;
        }

        RadarConfigModel config = configs[currentIndex];
        runTask(config, () -> {
            runTasksFrom(configs, currentIndex + 1, completeAction);
            return null;
        });
    }

    /**
     * 任务执行
     *
     * @param config         雷达配置
     * @param completeAction 完成动作
     */
    private void runTask(@Nullable RadarConfigModel config, @NonNull Function0<Unit> completeAction) {
        // Skipped or disabled configs still invoke completeAction, so the chain and its
        // rescheduling continue.
        if (config == null || !config.enable) {
            completeAction.invoke();
            return;
        }

        //允许才执行
        if (!enabled) {
            IkLog.logInfo(TAG, "detect task close, because auth enable == false");
            completeAction.invoke();
            return;
        }

        //创建执行器, 执行传进来的 config
        RadarDetectExecutor executor = new RadarDetectExecutor();
        executors.add(executor);
        executor.detect(config, () -> {
            // Removed inside the callback, before the next config starts, so the set lists only
            // running executors.
            executors.remove(executor);
            //执行下一个
            completeAction.invoke();
            return null;
        });
    }

    /**
     * MessageQueue 空闲时 立即执行
     */
    private void runTasksOnIdle(@NonNull RadarConfigModel[] configs, @NonNull Function0<Unit> completeAction) {
        //低版本直接执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // MessageQueue via Looper.getQueue needs API 23 (M), so older devices run the tasks on
            // the scheduler thread instead.
            runTasks(configs, completeAction);
        } else {//主线程空闲时执行所有任务
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                runTasks(configs, completeAction);

                // Returning false removes the IdleHandler after one run, so each scheduled step
                // runs the tasks only once.
                return false;
            });
        }

    }

    public void init(@NonNull ScheduledExecutorService executor) {
        // Later calls are ignored, including their executor argument.
        if (scheduler != null) {//防止重复 init
            return;
        }
        this.scheduler = executor;

        //已经有缓存数据
        if (RadarConfigManager.getInstance().isLoaded()) {
            RadarConfigModel[] configs = RadarConfigManager.getInstance().getConfigs();
            if (configs != null) {
                applyTasks(configs);
            }
        }

        // A running chain picks up a new config only when isNew is set, and even then applyTasks
        // just replaces tasks, which the chain reads at its next restart.
        RadarConfigManager.getInstance().setListener((isNew, isUrgent, configs) -> {
            //未被安排任务调度
            if (!isScheduled()) {
                applyTasks(configs);
            } else if (isNew) { //已经在运行中且配置为新的, 需重新更新下一次调度
                applyTasks(configs);
            }
        });
    }

    /**
     * Synchronized, so calls from init and from the listener cannot schedule two chains from the
     * not-scheduled state at the same time.
     */
    private synchronized void applyTasks(@NonNull RadarConfigModel[] configs) {
        //更新新的配置
        this.tasks = configs;

        //没有被安排任务调度
        if (!isScheduled()) {
            IkLog.logInfo(TAG, "apply radar detect task now: " + Arrays.toString(configs));
            scheduleTasks(configs);
        } else {
            //当前时间已经在等待执行中
            IkLog.logInfo(TAG, "apply radar detect task on next last config interval: " + Arrays.toString(configs));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        //禁止接下来的执行
        if (!enabled) {
            // Re-enabling does not restart anything; the chain keeps scheduling, and runTask
            // checks the flag again each time.
            for (RadarDetectExecutor executor : executors) {
                if (executor == null) {
                    continue;
                }
                //停止检测
                executor.stop();
            }
        }
    }
}
