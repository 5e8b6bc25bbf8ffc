/*
 * Runnable that renames the running thread to a formatted name while execute runs, restoring the
 * old name afterwards even if execute throws.
 */
package app.threadpool;

import java.util.Locale;

public abstract class NamedRunnable implements Runnable {
    public final String name;

    public NamedRunnable(String format, Object... args) {
        name = formatName(format, args);
    }

    public static String formatName(String format, Object... args) {
        // Locale.US keeps number formatting in the name independent of the device locale.
        return String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute();
}
