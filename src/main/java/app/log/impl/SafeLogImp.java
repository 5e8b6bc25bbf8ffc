/*
 * Wraps another Mars xlog LogImp so that nothing it throws reaches the caller. Each method
 * forwards to the delegate inside a try block and prints any Throwable's stack trace instead of
 * rethrowing. IkLog.openXlog installs it around a new Xlog, so logging calls keep returning
 * normally even when the underlying appender fails.
 */
package app.log.impl;

import com.tencent.mars.xlog.Log;

public class SafeLogImp implements Log.LogImp {
    /**
     * Receives every forwarded call; set once by the constructor.
     */
    public final Log.LogImp delegate;

    public SafeLogImp(Log.LogImp delegate) {
        this.delegate = delegate;
    }
    @Override
    public void appenderClose() {
        try {
            delegate.appenderClose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        try {
            delegate.appenderFlush(isSync);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * When the delegate throws, the fixed value 6 is returned so callers still get a level.
     */
    @Override
    public int getLogLevel() {
        try {
            return delegate.getLogLevel();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 6;
    }


    /**
     * Catching Throwable rather than Exception also swallows Errors raised by the delegate, so a
     * failing appender loses this line instead of crashing the logging site; the other log methods
     * below follow the same pattern.
     */
    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logD(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logE(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logF(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logI(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logV(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logW(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
