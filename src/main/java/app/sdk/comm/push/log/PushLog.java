/*
 * Static logging helper that writes every message under one tag as "[module] message", for example
 * "[PushFacade] init". Only debug output is gated by a global switch.
 */
package app.sdk.comm.push.log;

import app.log.IkLog;

public class PushLog {

    public static final String TAG = "AcmePushLog";
    public static boolean debugEnabled = false;

    public static void debug(String module, String message) {
        // Debug lines are dropped until setDebugEnabled(true) is called; warn and info always log.
        if (debugEnabled) {
            IkLog.logDebug(TAG, String.format("[%s] %s", module, message));
        }
    }

    /**
     * Warnings are written at the error level.
     */
    public static void warn(String module, String message) {
        IkLog.logError(TAG, String.format("[%s] %s", module, message));
    }

    public static void info(String module, String message) {
        IkLog.logInfo(TAG, String.format("[%s] %s", module, message));
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        PushLog.debugEnabled = debugEnabled;
    }

}
