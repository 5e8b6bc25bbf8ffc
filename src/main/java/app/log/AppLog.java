package app.log;

/**
 * The name some callers use for {@link IkLog}: the same static log calls.
 */
public class AppLog extends IkLog {

    public static void error(String tag, Object msg) {
        logError(tag, "%s", msg);
    }
}
