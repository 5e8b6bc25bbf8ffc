/*
 * Formats a message with StringFormatter and sends it to the Mars xlog Log method matching its
 * level. Each level method passes its constant to formatAndPrint, which formats and calls
 * printLog; errorWithThrowable instead formats and hands the throwable to Log.e directly.
 */
package app.log.dispatch;

import com.tencent.mars.xlog.Log;

import util.file.StringFormatter;

public class LogDispatcher {
    /**
     * Levels run -1 to 3, one below the numbers IkLog passes to its listener.
     */
    public static final int VERBOSE = -1;
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    public static void debug(String tag, String format, Object... args) {
        formatAndPrint(tag, DEBUG, format, args);

    }

    public static void error(String tag, String format, Object... args) {
        formatAndPrint(tag, ERROR, format, args);

    }

    public static void info(String tag, String format, Object... args) {
        formatAndPrint(tag, INFO, format, args);

    }

    /**
     * A level outside VERBOSE to ERROR matches no case, so the message is dropped without output.
     */
    public static void printLog(String tag, int level, String msg) {
        switch (level){
            case VERBOSE:
                Log.v(tag,msg);
                break;
            case DEBUG:
                Log.d(tag,msg);
                break;
            case INFO:
                Log.i(tag,msg);
                break;
            case WARN:
                Log.w(tag,msg);
                break;
            case ERROR:
                Log.e(tag,msg);
                break;
        }
    }


    public static void formatAndPrint(String tag,int level, String format, Object... args) {

        printLog(tag, level, StringFormatter.format(format, args));

    }

    public static void verbose(String tag, String format, Object... args) {
        formatAndPrint(tag, VERBOSE, format, args);

    }

    public static void warn(String tag, String format, Object... args) {
        formatAndPrint(tag, WARN, format, args);
    }

    public static void errorWithThrowable(String tag, Throwable tr, String format, Object... args) {
        String msg2Print = StringFormatter.format(format, args);
        Log.e(tag, msg2Print, tr);
    }
}
