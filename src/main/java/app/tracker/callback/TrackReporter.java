/*
 * Reports one send outcome (success, an error with a reason, or a warning) to any number of
 * callbacks; the varargs array may be null.
 */
package app.tracker.callback;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TrackReporter {
    void success(@Nullable TrackCallback... callbacks);

    void error(@NonNull String reason, @Nullable TrackCallback... callbacks);

    void warn(@NonNull String warning, @Nullable TrackCallback... callbacks);
}
