/*
 * Stand-in for Tencent Mars xlog's Log front (mars-xlog is not served by Maven Central and its
 * writer is native). Calls go to the LogImp that is set (Xlog here); until one is set they go to
 * android.util.Log, as in the real front.
 */
package com.tencent.mars.xlog;

/**
 * Every level call passes 0 as the main-thread id, where the Mars front passes the id of the main
 * looper's thread. The file, function and line arguments stay empty, as they do there.
 */
public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        int getLogLevel();

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static final LogImp debugLog = new LogImp() {
        @Override
        public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.v(tag, log);
        }

        @Override
        public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.i(tag, log);
        }

        @Override
        public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.d(tag, log);
        }

        @Override
        public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.w(tag, log);
        }

        @Override
        public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.e(tag, log);
        }

        @Override
        public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
            android.util.Log.wtf(tag, log);
        }

        @Override
        public int getLogLevel() {
            return LEVEL_VERBOSE;
        }

        @Override
        public void appenderClose() {
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }
    };

    private static volatile LogImp logImp = debugLog;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static int getLogLevel() {
        LogImp imp = logImp;
        return imp != null ? imp.getLogLevel() : LEVEL_NONE;
    }

    private static String format(String format, Object... obj) {
        if (format == null) {
            return "";
        }
        return obj == null || obj.length == 0 ? format : String.format(format, obj);
    }

    private static long tid() {
        return Thread.currentThread().getId();
    }

    public static void f(String tag, String msg) {
        f(tag, msg, (Object[]) null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, (Object[]) null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, (Object[]) null);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, (Object[]) null);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, (Object[]) null);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, (Object[]) null);
    }

    public static void f(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_FATAL) {
            imp.logF(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void e(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_ERROR) {
            imp.logE(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void w(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_WARNING) {
            imp.logW(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void i(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_INFO) {
            imp.logI(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void d(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_DEBUG) {
            imp.logD(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void v(String tag, String format, Object... obj) {
        LogImp imp = logImp;
        if (imp != null && imp.getLogLevel() <= LEVEL_VERBOSE) {
            imp.logV(tag, "", "", 0, android.os.Process.myPid(), tid(), 0, format(format, obj));
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        e(tag, format(format, obj) + "  " + android.util.Log.getStackTraceString(tr));
    }
}
