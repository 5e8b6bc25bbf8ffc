/*
 * Stand-in for the Inke watchdog library (not served by Maven Central; a device-side watchdog).
 * It has nothing to watch on the JVM, so init only keeps the application context.
 */
package com.inke.core.watchdog;

import android.content.Context;

public final class Handler {
    private static Context context;

    private Handler() {
    }

    public static void init(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }
}
