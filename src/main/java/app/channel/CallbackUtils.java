/*
 * Null-safe helpers that report a call's outcome to an optional ResultCallback, passing the call
 * timestamp through unchanged, plus no-op variants with the same parameters.
 */
package app.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CallbackUtils {

    /**
     * A null callback is skipped silently, so callers can pass on whatever callback they were
     * given without checking it.
     */
    public static <T> void notifyFailure(@Nullable MessageChannel.ResultCallback callback, long callTs, @NonNull
            String errorMessage) {
        if (callback != null) {
            callback.onFailure(callTs, errorMessage);
        }
    }

    public static <T> void notifyException(@Nullable MessageChannel.ResultCallback callback,
                                           long callTs, @NonNull Exception exception) {
        if (callback != null) {
            callback.onException(callTs, exception);
        }
    }

    public static <T> void notifySuccess(@Nullable MessageChannel.ResultCallback callback, long callTs) {
        if (callback != null) {
            callback.onSuccess(callTs);
        }
    }

    // No-op counterparts of the notify methods.

    public static void ignoreFailure(MessageChannel.ResultCallback callback, long callTs, String errorMessage) {}

    /**
     * Ignores every argument, so a null callback is harmless here too.
     */
    public static void ignoreException(MessageChannel.ResultCallback callback, long callTs, Exception exception) {}

    public static void ignoreSuccess(MessageChannel.ResultCallback callback, long callTs) {}

}
