/*
 * Stand-in for the Bugly crash reporter bundled in WeBank's face SDK (not served by Maven Central;
 * it uploads to the vendor's crash service). Here a caught exception that the app reports is
 * written to the log instead.
 */
package com.tencent.bugly.webank.crashreport;

import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught exception", throwable);
    }
}
