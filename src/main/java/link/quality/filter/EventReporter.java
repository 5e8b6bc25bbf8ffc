package link.quality.filter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.quality.event.LinkEvent;
import app.tracker.TrackerManager;

/**
 * Applies the dedup/allow-list rules from {@link LinkQualityFilter}, stamps
 * the total flag via {@link TotalFlagMarker} when one is set, and finally
 * hands the event to {@link TrackerManager#trackEvent}.
 */
public class EventReporter {
    @NonNull
    public final LinkQualityFilter filter;
    @Nullable
    public final TotalFlagMarker marker;

    /**
     * Without a marker, total_flag keeps its default of "0".
     */
    public EventReporter(@NonNull LinkQualityFilter filter) {
        this.filter = filter;
        this.marker = null;
    }

    public EventReporter(@NonNull LinkQualityFilter filter, @NonNull TotalFlagMarker marker) {
        this.filter = filter;
        this.marker = marker;
    }

    /**
     * A null or empty protocol drops the event before any filtering.
     */
    public void report(@NonNull LinkEvent event, String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        if (!filter.shouldReport(event, protocol)) {
            return;
        }

        // Runs after the filter so a suppressed event never reaches markAndCheck.
        if (marker != null) {
            event = marker.markTotalFlag(event, protocol);
        }
        TrackerManager.getInstance().trackEvent(event, event.getEventId(protocol), event.getLogType(), event.isRealTime());
    }
}
