/*
 * Writes network-quality evaluation messages to the Android log at debug, warning or error level,
 * all under the tag NetQuality.
 */
package app.core.netquality.util;

import android.util.Log;

/** Log of the network quality evaluation. */
public final class EvaluatorLog {

    public static final String TAG = "NetQuality";

    private EvaluatorLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
