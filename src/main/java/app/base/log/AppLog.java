package app.base.log;

import app.log.IkLog;

/**
 * The app's logger under the name some callers import; IkLog does the work.
 */
public class AppLog extends IkLog {

    public static void e(String tag, String msg) {
        logError(tag, "%s", msg);
    }
}
