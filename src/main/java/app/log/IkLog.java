/*
 * Static logging front end that sets up a file-backed Mars xlog appender and routes tagged,
 * formatted messages to it. init stores the config and listener once, then setupLogger loads two
 * native libraries, adopts or fills in the tag, directory and file-prefix defaults, trims the log
 * directory to its size limit and calls openXlog, which sets the shared enabled flag. Every level
 * method checks enabled: when set it calls the listener before and after LogDispatcher, otherwise
 * it writes straight to logcat under "BadIKLog". Tags come from currentTag, which can append the
 * calling class name.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;

import app.log.config.LogConfig;
import app.log.config.LogConstants;
import app.log.dispatch.LogDispatcher;
import app.log.impl.SafeLogImp;
import util.file.FileUtils;
import util.file.StringFormatter;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

/**
 * 日志输出
 *
 */

public class IkLog {
    /**
     * Set only by init; once non-null a second init is refused, even if setupLogger later gave up
     * before opening the appender.
     */
    public static LogConfig config;
    /**
     * Default for the file-name prefix; setupLogger either copies a non-empty config value here or
     * writes this default back into the config, so both agree afterwards, and tag below follows
     * the same rule.
     */
    public static String namePrefix = "b";

    /**
     * Log directory, set in setupLogger to the config value or to filesDir plus "/iklogger", and
     * passed to Xlog.open by openXlog.
     */
    public static String cachePath;

    public static String tag = "b";
    /**
     * True only after openXlog has written its first line; gates closeAppender, flush and the
     * choice between xlog and the logcat fallback in every level method.
     */
    public static boolean enabled;

    public static LogConfig getConfig() {
        return config;
    }


    public static void closeAppender() {
        if (enabled) {
            com.tencent.mars.xlog.Log.appenderClose();
        }
    }

    public static void flush() {
        if (enabled) {
            // Passing true asks the appender to flush synchronously rather than leaving buffered
            // async output pending.
            com.tencent.mars.xlog.Log.appenderFlush(true);
        }
    }

    /**
     * Reopens with the stored config without loading the native libraries again; does nothing
     * before init.
     */
    public static void reopen() {
        LogConfig config = getConfig();
        if (config == null) {
            return;
        }
        openXlog(config);
    }

    public static String recorderPath;

    public static void init(Context context, LogConfig config,
                            LogListener listener) throws IllegalStateException, IllegalArgumentException {
        // A repeat call keeps the first config and listener and only logs an error; a null context
        // or config throws instead.
        if (IkLog.config != null) {
            logError("IKLog", "IKLog has been initialized already!");
        } else if (context != null && config != null) {
            // Config and listener are stored before setup, so currentTag and the level methods see
            // them even if setup returns early.
            IkLog.config = config;
            IkLog.listener = listener;
            setupLogger(context, config);
        } else {
            throw new IllegalArgumentException("Context or config can not be null!");
        }
    }


    /**
     * If either native library fails to load, the failure goes to logcat and the method returns
     * with enabled still false, so later messages use the logcat fallback. Otherwise each
     * non-empty config field is adopted and each empty one gets a default, e.g. an empty cachePath
     * becomes filesDir + "/iklogger" in both the static field and the config.
     */
    public static void setupLogger(@NonNull Context context, @NonNull LogConfig config) {
        try {
            System.loadLibrary(LogConstants.NATIVE_LIBRARIES[0]);
        } catch (Throwable error) {
            Log.e(currentTag(), String.format("IKLog Init Failed: load %s failed!  %s", LogConstants.NATIVE_LIBRARIES[0], error));
            return;
        }

        try {
            System.loadLibrary(LogConstants.NATIVE_LIBRARIES[1]);
        } catch (Throwable error) {
            Log.e(currentTag(), String.format("IKLog Init Failed: load %s failed!  %s", LogConstants.NATIVE_LIBRARIES[1], error));
            return;
        }
        if (!TextUtils.isEmpty(config.tag)) {
            tag = config.tag;
        } else {
            config.tag = tag;
        }
        if (!TextUtils.isEmpty(config.cachePath)) {
            cachePath = config.cachePath;
        } else {
            cachePath = context.getFilesDir() + "/iklogger";
            config.cachePath = cachePath;
        }
        if (!TextUtils.isEmpty(config.recorderPath)) {
            recorderPath = config.recorderPath;
        } else {
            recorderPath = context.getFilesDir() + "/recorder_log";
            config.recorderPath = recorderPath;
        }
        if (!TextUtils.isEmpty(config.namePrefix)) {
            namePrefix = config.namePrefix;
        } else {
            config.namePrefix = namePrefix;
        }
        // Trimming runs before the appender is opened, so the size check sees the directory as
        // earlier sessions left it.
        trimLogFiles(config);
        openXlog(config);
    }


    /**
     * A failure inside Xlog.open is only printed; the SafeLogImp wrapper is installed regardless,
     * and enabled becomes true only if the test line below is logged without an Error escaping.
     */
    public static void openXlog(LogConfig config) {
        try {
            Xlog.open(false, config.logLevel, Xlog.AppednerModeAsync, recorderPath, cachePath, namePrefix, IkLog.config.publicKey);
            Xlog.setConsoleLogOpen(config.consoleOpen);
        } catch (Throwable error) {
            error.printStackTrace();
        }
        // 使用安全的logImp包装
        com.tencent.mars.xlog.Log.setLogImp(new SafeLogImp(new Xlog()));
        // Writing one line through the wrapped Log confirms the setup; enabled is set only after
        // this call returns.
        try {
            com.tencent.mars.xlog.Log.i(tag, "-- " + tag + " Logger Recorder Init --");
            enabled = true;
        } catch (Error error) {
            error.printStackTrace();
        }

    }

    /**
     * Acts only when the folder exceeds maxFileSize: files are sorted oldest first and deleted one
     * at a time, re-measuring after each, until the size is below the limit. Example: a 50 MB
     * limit with six 10 MB files (60 MB) deletes the oldest (50 MB, not below), then the next (40
     * MB), and stops.
     */
    public static void trimLogFiles(LogConfig config) {
        if (!TextUtils.isEmpty(config.cachePath)) {
            File root = new File(config.cachePath);
            long rootSize = FileUtils.getFolderSize(root);
            if (rootSize > config.maxFileSize) {

                if (!root.isDirectory()) {
                    return;
                }
                File[] files = root.listFiles();
                Arrays.sort(files, new FileAgeComparator());
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        FileUtils.deleteIfExists(file.getAbsolutePath());
                        if (FileUtils.getFolderSize(root) < config.maxFileSize) {
                            break;
                        }
                    }
                }
            } else {
                Log.d(currentTag(), "no need to clear logs");
            }
        }
    }

    /**
     * Optional hooks set by init; when null both callbacks are skipped.
     */
    public static LogListener listener;

    public static void debugWithTag(String tag, String format, Object... args) {
        logDebug(tag, format, args);
    }

    public static void debug(String format, Object... args) {
        logDebug(currentTag(), format, args);
    }

    /**
     * Listener levels run 0 verbose, 1 debug, 2 info, 3 warn, 4 error, one above the LogDispatcher
     * constants. The disabled path formats the message itself, ignores tag and skips the listener.
     */
    public static void logDebug(String tag, String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(1, format, args);
            }
            LogDispatcher.debug(tag, format, args);
            if (listener != null) {
                listener.afterLog(1, format, args);
            }
        } else {
            android.util.Log.d("BadIKLog", StringFormatter.format(format, args));
        }
    }

    public static void errorWithTag(String tag, String format, Object... args) {
        logError(tag, format, args);
    }

    public static void errorDefault(String format, Object... args) {
        logError(currentTag(), format, args);
    }


    public static void warnWithTag(String tag, String format, Object... args) {
        logWarn(tag, format, args);
    }


    public static void logError(String tag, String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(4, format, args);
            }
            LogDispatcher.error(tag, format, args);
            if (listener != null) {
                listener.afterLog(4, format, args);
            }
        } else {
            android.util.Log.e("BadIKLog", StringFormatter.format(format, args));
        }

    }

    /**
     * Without config, or with includeCallerClass off, this is the plain tag. Otherwise it reads
     * the frame at index 5 of a fresh Throwable's stack, so the class found depends on how many
     * calls sit between the logging site and here, giving e.g. "b:MainActivity"; a stack of six
     * frames or fewer falls back to the tag.
     */
    public static String currentTag() {
        if (config == null) {
            return tag;
        }
        if (config.includeCallerClass) {
            String callerClass = "";
            Throwable throwable = new Throwable();
            StackTraceElement[] elements = throwable.getStackTrace();
            if (elements.length > 5) {
                callerClass = getSimpleClassName(elements[5]);
            } else {
                return tag;
            }
            return tag + ":" + callerClass;
        }
        return tag;
    }

    /**
     * Removes whatever CLASS_NAME_STRIP_PATTERN matches, then keeps the part after the last dot,
     * so "com.example.Foo" becomes "Foo"; with no dot lastIndexOf gives -1 and the whole name
     * stays.
     */
    public static String getSimpleClassName(StackTraceElement element) {
        String className = element.getClassName();
        Matcher m = LogConstants.CLASS_NAME_STRIP_PATTERN.matcher(className);

        if (m.find()) {
            className = m.replaceAll("");
        }

        className = className.substring(className.lastIndexOf('.') + 1);

        // Since the android.util.Log API limits the size of the TAG to 23 characters.
        if (className.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            className = className.substring(0, 23);
        }

        return className;
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(2, format, args);
            }
            LogDispatcher.info(tag, format, args);
            if (listener != null) {
                listener.afterLog(2, format, args);
            }
        } else {
            android.util.Log.i("BadIKLog", StringFormatter.format(format, args));
        }
    }

    public static void infoDefault(String format, Object... args) {
        logInfo(currentTag(), format, args);
    }

    public static void debugDefault(String format, Object... args) {
        logDebug(currentTag(), format, args);
    }

    public static void warnDefault(String format, Object... args) {
        logWarn(currentTag(), format, args);
    }

    public static void infoWithTag(String tag, String format, Object... args) {
        logInfo(tag, format, args);
    }

    public static void logWarn(String tag, String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(3, format, args);
            }
            LogDispatcher.warn(tag, format, args);
            if (listener != null) {
                listener.afterLog(3, format, args);
            }
        } else {
            android.util.Log.w("BadIKLog", StringFormatter.format(format, args));
        }
    }

    public static void warn(String format, Object... args) {
        logWarn(currentTag(), format, args);
    }

    public static void logVerbose(String tag, String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(0, format, args);
            }
            LogDispatcher.verbose(tag, format, args);
            if (listener != null) {
                listener.afterLog(0, format, args);
            }
        } else {
            android.util.Log.v("BadIKLog", StringFormatter.format(format, args));
        }
    }

    public static void verbose(String format, Object... args) {
        logVerbose(currentTag(), format, args);
    }

    public static void verboseWithTag(String tag, String format, Object... args) {
        logVerbose(tag, format, args);
    }

    /**
     * Same flow as logError, always tagged with currentTag.
     */
    public static void error(String format, Object... args) {
        if (enabled) {
            if (listener != null) {
                listener.beforeLog(4, format, args);
            }
            LogDispatcher.error(currentTag(), format, args);
            if (listener != null) {
                listener.afterLog(4, format, args);
            }
        } else {
            android.util.Log.e("BadIKLog", StringFormatter.format(format, args));
        }
    }

    /**
     * Skips enabled, the listener and xlog, going straight to logcat with the throwable attached,
     * so it also works before init; warnThrowable below does the same at warn level.
     */
    public static void errorThrowable(Throwable t, String format, Object... args) {
        android.util.Log.e(currentTag(), StringFormatter.format(format, args), t);
    }

    public static void warnThrowable(Throwable t, String format, Object... args) {
        android.util.Log.w(currentTag(), StringFormatter.format(format, args), t);
    }

    public static void info(String format, Object... args) {
        logInfo(currentTag(), format, args);
    }

    /**
     * Called around each message sent through LogDispatcher, with the level numbers used by the
     * log methods; not called on the logcat fallback or by the Throwable variants.
     */
    public interface LogListener {
        void beforeLog(int level, String format, Object... args);

        void afterLog(int level, String format, Object... args);
    }

    /**
     * Orders files by lastModified ascending, so trimLogFiles deletes the oldest first.
     */
    public static class FileAgeComparator implements Comparator<File> {


        @Override
        public int compare(File o1, File o2) {
            // Returning only the sign of the long difference avoids casting it to int, which could
            // flip the sign for large gaps.
            long s = o1.lastModified() - o2.lastModified();
            if (s > 0) {
                return 1;
            } else if (s == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

}
