/*
 * Wraps the caller's callback for one realtime send and decides what happens to the events
 * afterwards. On success it clears the chunk that holds them. On error or warning it queues them
 * with the batched strategy, using the chunk when there is one and the raw event array otherwise.
 */
package app.tracker.strategy;

import androidx.annotation.NonNull;

import app.device.TrackLogger;
import app.tracker.callback.TrackCallback;
import app.tracker.model.LogRecord;
import app.tracker.storage2.StorageChunk;

import tech.fenmeria.tracker.model.TrackerPriority;

public class StrategyCallback implements TrackCallback {
    public final RealTimeSendStrategy strategy;
    public final TrackCallback callback;
    public final TrackerPriority priority;
    public final LogRecord[] events;
    /**
     * Null when the cache manager was unavailable before the send.
     */
    public final StorageChunk listener;

    public StrategyCallback(RealTimeSendStrategy strategy, TrackCallback callback, TrackerPriority priority, LogRecord[] events, StorageChunk listener) {
        this.strategy = strategy;
        this.callback = callback;
        this.priority = priority;
        this.events = events;
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull String errorMessage) {
        // The caller's callback is optional, and the message is prefixed before it is passed on.
        if (callback != null) {
            callback.onError(String.format("实时埋点发送失败: msg=%s", errorMessage));
        }
        String msg = String.format("实时埋点发送失败, 将转为非实时埋点, priority=%s, count=%s", priority.name(), events.length);
        // Errors go through onWarning, so the fallback to batched sending is written in one place.
        onWarning(msg);
        TrackLogger.traceIfEnabled(String.format("RealTimeSendStrategy:  %s", msg));
    }

    @Override
    public void onWarning(@NonNull String errorMessage) {
        strategy.warn(errorMessage, callback);
        // Fall back to the non-realtime strategy
        if (listener != null) {
            // A null callback is passed, so the re-queued send reports to nobody.
            RealTimeSendStrategy.getUnrealStrategy(strategy).sendBuffer(listener, priority, null);
        } else {
            RealTimeSendStrategy.getUnrealStrategy(strategy).sendEvents(events, priority, null);
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            // Clearing the chunk keeps events that were already sent from being queued again.
            listener.clear();
        }

        if (callback != null) {
            callback.onSuccess();
        }

        TrackLogger.traceIfEnabled(String.format("RealTimeSendStrategy:  实时埋点发送成功, priority=%s, count=%s", priority.name(), events.length));
    }
}
