/*
 * Sends events immediately through the base sender while the switch is on, and otherwise hands
 * them to the batched strategy. Before sending, on the executor, it appends the events to the
 * chunk returned by fork() on the priority's upload data. That chunk goes into a StrategyCallback,
 * which clears it on success or passes it to the batched strategy on failure. Only event arrays
 * are accepted here, because line and buffer sending throw.
 */
package app.tracker.strategy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import app.device.TrackLogger;
import app.tracker.TrackerManager;
import app.tracker.callback.TrackCallback;
import app.tracker.callback.TrackSender;
import app.tracker.model.LogRecord;
import app.tracker.storage.TrackerPersistenceStrategy;
import app.tracker.storage2.StorageChunk;

import tech.fenmeria.tracker.model.TrackerPriority;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RealTimeSendStrategy extends TrackSender {
    @NonNull
    public final UnrealTimeSendStrategy unrealStrategy;
    @NonNull
    public final ScheduledExecutorService executor;

    public RealTimeSendStrategy(@NonNull UnrealTimeSendStrategy unrealStrategy, @NonNull ScheduledExecutorService executor) {
        this.unrealStrategy = unrealStrategy;
        this.executor = executor;
    }

    /**
     * Static accessor that StrategyCallback uses to reach the fallback strategy.
     */
    public static UnrealTimeSendStrategy getUnrealStrategy(RealTimeSendStrategy instance) {
        return instance.unrealStrategy;
    }

    @Nullable
    private StorageChunk fetchTracker(@NonNull TrackerPriority priority) {
        TrackerPersistenceStrategy trackerPersistenceStrategy = TrackerManager.getInstance().getCacheManager();
        if (trackerPersistenceStrategy != null) {
            return trackerPersistenceStrategy.getUploadData(priority).fork();
        }
        return null;
    }

    @Override
    public void sendLines(@NonNull List<String> events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        throw new UnsupportedOperationException("暂不支持该方法");
    }

    @Override
    public void sendBuffer(@NonNull StorageChunk events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        throw new UnsupportedOperationException("暂不支持该方法");
    }

    @Override
    public void sendEvents(@NonNull LogRecord[] events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        // While the switch is off, no realtime attempt is made, and the events are handed over on
        // the caller's thread.
        if (!isEnabled()) {
            TrackLogger.traceIfEnabled("RealTimeSendStrategy: 埋点开关未打开, 实时埋点转非实时埋点");
            unrealStrategy.sendEvents(events, priority, callback);
            return;
        }

        executor.submit(() -> {
            // Runs on the executor, so fetching and appending to the chunk happen off the caller's
            // thread.
            StorageChunk listener = fetchTracker(priority);
            if (listener != null) {
                listener.addAll(events);
            }
            // The chunk, or null, travels with the callback, so a failed send can be re-queued
            // from it.
            super.sendEvents(events, priority, new StrategyCallback(RealTimeSendStrategy.this, callback, priority, events, listener));
        });
    }

}
