/*
 * Runs a recurring background task that, for each priority's storage held by the tracker's cache
 * manager, logs file size and pending counts and, when the trim strategy's shouldTrim returns true
 * for that storage, logs a trim notice and the status again. The task is scheduled on the first
 * start and is never cancelled; stop is not supported.
 */
package app.tracker.monitor;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device.TrackLogger;
import app.tracker.TrackerManager;
import app.tracker.listener.SendCallback;
import app.tracker.storage.TrackerPersistenceStrategy;
import app.tracker.storage.TrackerTrimStrategy;
import app.tracker.storage2.TrackerDataStorage;

import tech.fenmeria.tracker.model.TrackerPriority;

/**
 * 定时轮询打印文件监控并且监控文件大小
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StorageMonitor implements SendCallback  {
    /**
     * With these values the first check runs 2 minutes after start and then every 30 minutes.
     */
    public static final int PERIOD_MINUTES = 30;
    public static final int INITIAL_DELAY_MINUTES = 2;
    @NonNull
    public final AtomicBoolean started = new AtomicBoolean(false);
    @NonNull
    public final ScheduledExecutorService executor;

    /**
     * 构造器
     * @param executor 线程管理器，如果传null则构造器内默认创建线程池。
     */
    public StorageMonitor(@Nullable ScheduledExecutorService executor) {
        // Without a supplied executor a single-thread scheduler is created, so checks run one at a
        // time on its thread.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        this.executor = executor;
    }

    /**
     * A null priority prints as an empty string; counts come from the storage's accumulated and
     * normal queues and its total.
     */
    private void logStatus(@Nullable final TrackerPriority priority, @NonNull TrackerDataStorage storage) {
        TrackLogger.warning(
                String.format(
                        "StorageMonitor: priority=%s file=%s, actualFileSize=%s, fileSize=%s, memCount=%s, accumulatedCount[\u5f85\u53d1\u9001]=%s, normalCount[\u5f85\u53d1\u9001]=%s, totalCount[\u5f85\u53d1\u9001]=%s",
                        priority == null ? "" : priority.name(),
                        storage.getMmapId(),
                        storage.getActualSize(),
                        storage.getFileSize(),
                        storage.getMemoryCount(),
                        storage.getAccumulation().size(),
                        storage.getNormal().size(),
                        storage.getCount()
                )
        );
    }

    /**
     * 不支持停止存储监控
     */
    @Override
    public void stop() {
        // Always throws, so code holding this as a generic SendCallback must not call stop on it.
        throw new RuntimeException("not support to stop storage monitor");
    }

    /**
     * 启动定时任务，打印各优先级存储的堆积情况并按需裁剪文件
     */
    @Override
    public void start() {
        // Only the first start schedules the task; started is never reset, so isActive stays true
        // afterwards.
        if (started.compareAndSet(false, true)) {
            executor.scheduleAtFixedRate(() -> {
                if (executor.isShutdown() || executor.isTerminated()) {
                    return;
                }
                // The cache manager is looked up on every run, so runs before it exists simply
                // return and later runs pick it up.
                TrackerPersistenceStrategy cacheManager = TrackerManager.getInstance().getCacheManager();
                if (cacheManager == null) {
                    return;
                }
                final Map<TrackerPriority, TrackerDataStorage> allStorage = cacheManager.getAllStorages();
                for (TrackerPriority priority : allStorage.keySet()) {
                    if (priority == null) {
                        continue;
                    }
                    TrackerDataStorage storage = allStorage.get(priority);
                    if (storage == null) {
                        continue;
                    }
                    logStatus(priority, storage);
                    // The second status line follows shouldTrim returning true, recording the
                    // storage state after that call.
                    TrackerTrimStrategy metrics = TrackerManager.getInstance().getMetrics();
                    if (metrics != null && metrics.shouldTrim(storage)) {
                        TrackLogger.warning(
                                String.format("StorageMonitor: file=%s \u5df2\u8fdb\u884c\u6587\u4ef6\u88c1\u526a", storage.getMmapId())
                        );
                        logStatus(priority, storage);
                    }
                }
            }, INITIAL_DELAY_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES);
        }
    }

    @Override
    public boolean isActive() {
        return started.get();
    }
}
