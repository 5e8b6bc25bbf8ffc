package app.log;

/**
 * The app's logger under the name some callers import; IkLog does the work.
 */
public class AppLog extends IkLog {
}
