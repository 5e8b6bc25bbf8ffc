/*
 * Lets SDK code log through IkLog by implementing SdkLogger, and keeps no state of its own.
 */
package app.core.connect;

import android.util.Log;

import app.log.IkLog;
import app.util.misc.SdkLogger;

import androidx.annotation.Nullable;

/**
 * Passes each SdkLogger call straight through to the IkLog method of the same level.
 */
public class LogAdapter implements SdkLogger {
    @Override
    public void info(String tag, String message) {
        IkLog.logInfo(tag,  message);
    }

    @Override
    public void debug(String tag, String message) {
        IkLog.logDebug(tag, message);
    }

    @Override
    public void error(String tag, String message, @Nullable Throwable throwable) {
        // The message and the throwable's stack trace are joined through one format string, so the
        // trace appears after exception:.
        IkLog.logError(tag,"%s, exception: %s",message, Log.getStackTraceString(throwable));
    }

    @Override
    public void warn(String tag, String message) {
        IkLog.logWarn(tag, message);
    }
}
