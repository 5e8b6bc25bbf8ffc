/*
 * Stand-in for Tencent Mars xlog's Xlog writer (mars-xlog is not served by Maven Central and its
 * writer is native). It really logs: each line at or above the opened level goes to the day's file
 * <logDir>/<prefix>_yyyyMMdd.xlog (the real writer's name) as plain text, not the native writer's
 * compressed and encrypted blocks, so the public key is unused; with the console open it also goes
 * to android.util.Log.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * open ignores isLoadLib and mode. No native library is loaded, and each line is written and
 * flushed at once whatever appender mode is asked for. cacheDir serves only as the log folder when
 * logDir is null.
 */
public class Xlog implements Log.LogImp {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final Object LOCK = new Object();
    private static int level = LEVEL_NONE;
    private static String logDir;
    private static String namePrefix;
    private static boolean consoleOpen;
    private static String openDay;
    private static Writer writer;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        synchronized (LOCK) {
            closeWriter();
            Xlog.level = level;
            Xlog.logDir = logDir != null ? logDir : cacheDir;
            Xlog.namePrefix = nameprefix;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception ignored) {
            }
            writer = null;
            openDay = null;
        }
    }

    private static void write(int lineLevel, char mark, String tag, int pid, long tid, String log) {
        if (lineLevel < level) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(lineLevel + 2 > android.util.Log.ASSERT ? android.util.Log.ASSERT : lineLevel + 2, tag, String.valueOf(log));
        }
        synchronized (LOCK) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(openDay)) {
                    closeWriter();
                    File dir = new File(logDir);
                    dir.mkdirs();
                    writer = new OutputStreamWriter(new FileOutputStream(new File(dir, namePrefix + "_" + day + ".xlog"), true),
                            StandardCharsets.UTF_8);
                    openDay = day;
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
                writer.write("[" + mark + "][" + time + "][" + pid + ", " + tid + "][" + tag + "] " + log + "\n");
                writer.flush();
            } catch (Exception ignored) {
                closeWriter();
            }
        }
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_VERBOSE, 'V', tag, pid, tid, log);
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_INFO, 'I', tag, pid, tid, log);
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_DEBUG, 'D', tag, pid, tid, log);
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_WARNING, 'W', tag, pid, tid, log);
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_ERROR, 'E', tag, pid, tid, log);
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_FATAL, 'F', tag, pid, tid, log);
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
            logDir = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
