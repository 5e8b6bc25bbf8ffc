/*
 * Sends network messages to IkLog under one tag, with levels that differ from the method names:
 * logInfo logs as error, logError as warn, and logVerbose and logTrace as info.
 */
package app.net.util;

import app.log.IkLog;

/**
 * Easy to use {@link IkLog}
 */
public class NetworkLogger {

    public static final String TAG = "IKBaseNetwork";

    public static void logDebug(String msg) {
        IkLog.logDebug(TAG, msg);
    }

    public static void logInfo(String msg) {
        IkLog.logError(TAG, msg);
    }

    public static void logVerbose(String msg) {
        IkLog.logInfo(TAG, msg);
    }

    public static void logTrace(String msg) {
        IkLog.logInfo(TAG, msg);
    }

    public static void logError(String msg) {
        IkLog.logWarn(TAG, msg);
    }
}
