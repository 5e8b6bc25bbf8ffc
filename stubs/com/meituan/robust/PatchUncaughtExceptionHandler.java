/*
 * Stand-in for Robust's PatchUncaughtExceptionHandler (the hot-fix library is not served). The real
 * one counts crashes against the loaded patch before handing the exception on; no patch is ever
 * loaded here (PatchExecutor answers "no patch"), so there is nothing to count and it only hands
 * the exception on to the handler that was set before.
 */
package com.meituan.robust;

public class PatchUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final PatchUncaughtExceptionHandler INSTANCE = new PatchUncaughtExceptionHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static PatchUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void setDefaultUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
