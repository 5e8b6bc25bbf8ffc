/*
 * Buffers events per priority in the persistent upload cache and sends them in timed batches. The
 * first send of any kind starts one repeating task for each priority, with staggered start times.
 * Each task takes the cached chunks, joins their lines and sends them in one call through the base
 * sender. On failure the chunks are merged back into the cache, and on success they are cleared.
 * Subclasses and the realtime strategy share the executor and call flushPriority directly.
 */
package app.tracker.strategy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device.TrackLogger;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.tracker.callback.TrackCallback;
import app.tracker.callback.TrackSender;
import app.tracker.model.LogRecord;
import app.tracker.storage.TrackerPersistenceStrategy;
import app.tracker.storage2.StorageChunk;

import tech.fenmeria.tracker.model.TrackerPriority;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UnrealTimeSendStrategy extends TrackSender {
    public static final int MAX_QUEUE_SIZE = 200;
    public static final int MAX_BATCH_SIZE = 200;
    /**
     * Used when no config exists or the configured value is zero or negative.
     */
    public static final int DEFAULT_INTERVAL_SEC = 20;
    /**
     * Offsets the first run of each priority so that the three flushes do not fire together.
     */
    public static final int IMPORTANT_DELAY_SEC = 5;
    /**
     * Set on the first send, so the schedule is created once by that path.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    @NonNull
    public final ScheduledExecutorService executor;

    public UnrealTimeSendStrategy(@NonNull ScheduledExecutorService executorService) {
        this.executor = executorService;
    }

    private void scheduleAll() {
        // With the default of 20 s, Core first runs at 20 s, Important at 25 s and Normal at 30 s,
        // and each then repeats every 20 s.
        long interval = readIntervalSec();
        schedulePriority(interval, interval, TrackerPriority.Core);
        schedulePriority(interval + IMPORTANT_DELAY_SEC, interval, TrackerPriority.Important);
        schedulePriority(interval + IMPORTANT_DELAY_SEC * 2, interval, TrackerPriority.Normal);
        TrackLogger.warning("UnrealTimeSendStrategy: unreal time send schedule started.");
    }

    private void schedulePriority(long initialDelay, long period, @NonNull TrackerPriority priority) {
        executor.scheduleAtFixedRate(() -> flushPriority(priority), initialDelay, period, TimeUnit.SECONDS);
    }

    private long readIntervalSec() {
        TrackerConfig trackerConfig = TrackerManager.getInstance().getConfig();
        // The config's batch size is read as the interval in seconds.
        long timedIntervalSeconds = trackerConfig != null ? trackerConfig.getBatchSize() : DEFAULT_INTERVAL_SEC;
        return timedIntervalSeconds > 0 ? timedIntervalSeconds : DEFAULT_INTERVAL_SEC;
    }

    @Override
    public void sendLines(@NonNull List<String> events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        throw new UnsupportedOperationException("暂不支持该方法");
    }

    /**
     * These helpers reach the base class directly, since this class's own sendLines throws and its
     * other overrides only queue.
     */
    private void superSendStrings(@NonNull List<String> events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        super.sendLines(events, priority, callback);
    }

    private void superSendBatch(@NonNull StorageChunk events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        super.sendBuffer(events, priority, callback);
    }

    private void superSend(@NonNull LogRecord[] events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        super.sendEvents(events, priority, callback);
    }

    @Override
    public void sendBuffer(@NonNull StorageChunk events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        // The first call starts the schedule even if the cache manager turns out to be missing
        // below.
        startOnce();

        TrackerPersistenceStrategy trackerPersistenceStrategy = TrackerManager.getInstance().getCacheManager();
        if (trackerPersistenceStrategy == null) {
            TrackLogger.info("UnrealTimeSendStrategy: iktracker未初始化, 无法发送非实时埋点");
            return;
        }

        StorageChunk trackerCache = trackerPersistenceStrategy.getUploadData(priority);
        // The incoming chunk is merged on the caller's thread, while sendEvents defers its append
        // to the executor.
        trackerCache.merge(events);
        TrackLogger.traceIfEnabled("UnrealTimeSendStrategy: 新增非实时埋点, count=" + events.size());
    }

    @Override
    public void sendEvents(@NonNull LogRecord[] events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        startOnce();

        TrackerPersistenceStrategy trackerPersistenceStrategy = TrackerManager.getInstance().getCacheManager();
        if (trackerPersistenceStrategy == null) {
            TrackLogger.info("UnrealTimeSendStrategy: iktracker未初始化, 无法发送非实时埋点");
            return;
        }

        // The cache chunk is looked up now but filled later on the executor, after this method has
        // returned.
        StorageChunk trackerCache = trackerPersistenceStrategy.getUploadData(priority);

        executor.submit(() -> {
            trackerCache.addAll(events);
            TrackLogger.traceIfEnabled("UnrealTimeSendStrategy: 新增非实时埋点, count=" + events.length);
        });
    }

    private void startOnce() {
        // compareAndSet lets only one of any concurrent first callers create the schedule.
        if (started.compareAndSet(false, true)) {
            start();
        }
    }


    /**
     * startOnce is the guarded path, and each direct call here schedules another set of tasks.
     */
    public void start() {
        scheduleAll();
    }

    public void flushPriority(@NonNull TrackerPriority priority) {
        TrackerPersistenceStrategy trackerPersistenceStrategy = TrackerManager.getInstance().getCacheManager();
        if (trackerPersistenceStrategy == null) {
            TrackLogger.logError("UnrealTimeSendStrategy: 埋点库未初始化，无法发送非实时埋点 priority=" + priority);
            return;
        }

        // While the switch is off, the cache is left untouched for a later flush.
        if (!isEnabled()) {
            TrackLogger.debugIfEnabled("UnrealTimeSendStrategy: 埋点开关未打开, 暂不发送非实时埋点 priority=" + priority);
            return;
        }

        // The chunks are taken out of the cache for this send, and their lines are joined so one
        // request covers them all.
        StorageChunk[] chunks = trackerPersistenceStrategy.takeBatches(priority);
        ArrayList<String> lines = new ArrayList<>();
        for (StorageChunk chunk : chunks) {
            if (chunk != null) {
                lines.addAll(chunk.values());
            }
        }

        // With nothing to send, the taken chunks are neither merged back nor cleared.
        if (lines.size() <= 0) {
            TrackLogger.traceIfEnabled(String.format("UnrealTimeSendStrategy: 暂无待发送的priority=%s的非实时埋点，本次不发送", priority.name()));
            return;
        }

        TrackLogger.traceIfEnabled(String.format("UnrealTimeSendStrategy: 正在发送非实时埋点: priority=%s", priority.name()));
        superSendStrings(lines, priority, new TrackCallback() {
            @Override
            public void onError(@NonNull String errorMessage) {
                // Put the taken chunks back so they are retried later
                for (StorageChunk chunk : chunks) {
                    if (chunk != null) {
                        // Chunks are merged into the priority's current upload data, so events
                        // added during the send are kept alongside them.
                        trackerPersistenceStrategy.getUploadData(priority).merge(chunk);
                    }
                }
                String msg = String.format("非实时埋点发送失败, errorMsg=%s，稍后即将重试", errorMessage);
                // The failure is reported through the same warn path as a plain warning.
                onWarning(msg);
                TrackLogger.debugIfEnabled(String.format("UnrealTimeSendStrategy: %s, priority=%s, count=%s", msg, priority.name(), lines.size()));
            }

            @Override
            public void onWarning(@NonNull String errorMessage) {
                warn(errorMessage);
            }

            @Override
            public void onSuccess() {
                for (StorageChunk chunk : chunks) {
                    if (chunk != null) {
                        // Clearing the taken chunks marks their events as sent.
                        chunk.clear();
                    }
                }

                TrackLogger.traceIfEnabled(String.format("UnrealTimeSendStrategy: 非实时埋点发送成功, priority=%s, count=%s", priority, lines.size()));
            }
        });
    }

}
