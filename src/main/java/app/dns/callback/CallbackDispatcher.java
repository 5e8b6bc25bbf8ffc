/*
 * Forwards a fetch result to a FetchCallback that may be null, doing nothing when it is null, so
 * callers can report results without first checking whether a listener was ever set.
 */
package app.dns.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dns.config.TimeConfig;

public final class CallbackDispatcher {

    public static void dispatchFailure(@Nullable FetchCallback callback, int code
            , @NonNull String msg, @Nullable Throwable e) {
        if (callback != null) callback.onFailure(code, msg, e);
    }

    public static void dispatchSuccess(@Nullable FetchCallback callback, @NonNull TimeConfig config) {
        if (callback != null) callback.onSuccess(config);
    }
}
