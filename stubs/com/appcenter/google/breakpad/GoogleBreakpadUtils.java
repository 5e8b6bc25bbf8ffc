/*
 * Stand-in for the Google Breakpad native crash handler used beside AppCenter Crashes (a native
 * library; not served by Maven Central and native code cannot run here). No native library is
 * loaded, so init never reports it loaded, and no minidump handler is installed: on the JVM there
 * are no native crashes to catch. The callers' obfuscated GoogleBreakpadUtils.b(context, cb) is
 * taken to be this init.
 */
package com.appcenter.google.breakpad;

import android.content.Context;

public final class GoogleBreakpadUtils {
    private GoogleBreakpadUtils() {
    }

    public static void init(Context context, Runnable onLibraryLoaded) {
    }

    public static void setupNativeCrashesListener(String path) {
    }
}
