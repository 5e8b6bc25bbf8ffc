/*
 * Callback contract for one tracking send outcome: success, an error with a reason, or a warning.
 */
package app.tracker.callback;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TrackCallback {
    void onSuccess();

    void onError(@NonNull String reason);

    void onWarning(@NonNull String warning);
}
