/*
 * Stand-in for Robust's PatchUncaughtExceptionHandler (the hot-fix library is not served): records
 * a crash against the current patch (PatchUtils.notifyCrash) and hands the exception on to the
 * handler that was set before.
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
        try {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            PatchUtils.notifyCrash(PatchManager.getInstance().getContext(), e.getClass().getName(), String.valueOf(cause.getMessage()));
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
