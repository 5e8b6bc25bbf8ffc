/*
 * Thin static wrappers over android.util.Log that use the fixed tag "AutoTrack" unless a tag is
 * passed explicitly.
 */
package app.autotrack.util;

import android.util.Log;

public class AutoTrackLog {

    public static void verbose(String msg) {
        Log.v("AutoTrack", msg);
    }

    public static void info(String msg) {
        Log.i("AutoTrack", msg);
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d("AutoTrack", msg);
    }

    public static void warn(String msg) {
        Log.w("AutoTrack", msg);
    }

    public static void error(String msg) {
        Log.e("AutoTrack", msg);
    }

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Writes the stack trace to standard error rather than through Log, so it carries no tag or
     * level.
     */
    public static void logException(Exception e) {
        e.printStackTrace();
    }
}
