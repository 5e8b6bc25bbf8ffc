/*
 * Extends the batched sender so that cached events for every priority are also flushed when
 * sending is switched on and when the app moves to the background. Both triggers submit the same
 * sweep to the shared executor, so flushing never runs on the caller's thread. Background flushes
 * are throttled by a timestamp kept on the instance.
 */
package app.tracker.strategy;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.ScheduledExecutorService;

import app.lifecycle.AppStateListener;
import app.lifecycle.AppStateMonitor;

import tech.fenmeria.tracker.model.TrackerPriority;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PeriodicSendStrategy extends UnrealTimeSendStrategy {

    public static final long THRESHOLD_MS = 3000L;
    /**
     * Starts at 0, so the first background event always flushes, because now - 0 exceeds 3000.
     */
    public long lastSendTime = 0L;

    public PeriodicSendStrategy(@NonNull ScheduledExecutorService executor) {
        super(executor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Turning sending off submits nothing, and cached events stay where they are.
            executor.submit(this::sendAllPriorities);
        }
    }

    private void sendAllPriorities() {
        for (TrackerPriority priority : TrackerPriority.values()) {
            // Skips null entries the same way flushPriority skips null chunks.
            if (priority != null) {
                flushPriority(priority);
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // The listener is registered only after the superclass has set up its timed schedule, and
        // each call to start() adds another listener.
        AppStateMonitor.getInstance().addListener(new AppStateListener() {
            @Override
            public void onForeground() {

            }

            @Override
            public void onBackground() {
                long now = System.currentTimeMillis();
                // Flush at most once per threshold window when the app goes to the background
                if (now - lastSendTime > THRESHOLD_MS) {
                    // The stamp is set before the flush is submitted, so a second background event
                    // within the window is dropped even if the first flush has not run yet. For
                    // example, after a flush at 10,000 ms, a background event at 12,500 ms is
                    // skipped and one at 13,100 ms flushes.
                    lastSendTime = now;
                    executor.submit(PeriodicSendStrategy.this::sendAllPriorities);
                }
            }
        });
    }
}
