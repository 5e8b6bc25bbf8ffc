/*
 * Plain data holder for a failed config refresh, tagged for tracking as a non-real-time quality
 * event.
 */
package link.quality.event;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import app.tracker.annotation.TrackEvent;
import tech.fenmeria.tracker.model.LogType;

/**
 * EVENT link_config_prime_refresh_failed
 * GROUP quality
 */
@TrackEvent(isRealTime = false, md_eid = "link_config_prime_refresh_failed", md_etype = LogType.Quality)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfigRefreshFailEvent {

    /**
     * Stays -1 unless a status code is assigned.
     */
    public int status_code = -1;

    public int error_code = -1;

    public @NonNull
    String failed_cause = "";

    /**
     * Unlike the other codes it starts at 0, Java's int default, not -1.
     */
    public int failed_code;

}
