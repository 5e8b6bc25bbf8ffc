/*
 * Routes library log messages to IkLog under the fixed ObmeMex tag. logFormatted logs at error
 * level with the caller's tag as a bracketed prefix, e.g. "[Env]: msg", and does not treat its
 * second argument as a format.
 */
package obmemex.util;

import androidx.annotation.RestrictTo;

import app.log.IkLog;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ObmeMexLog {

    public static final String TAG = "ObmeMex";

    public static void logVerbose(@NonNull String message) {

        IkLog.logVerbose(TAG, message);
    }

    public static void logInfo(@NonNull String message) {

        IkLog.logInfo(TAG, message);
    }

    public static void logFormatted(@NonNull String tag, @NonNull String format) {

        IkLog.logError(TAG, String.format("[%s]: %s", tag, format));
    }

}
