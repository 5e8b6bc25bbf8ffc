/*
 * Stand-in for Robust's PatchResourceUtils (the hot-fix library is not served). The real one swaps
 * the app's AssetManager for one built on a patched resource APK. No patch resources are ever
 * loaded here, so the app's resources already are those of the installed APK: restoring them from
 * its path (the only call, from a rollback) has nothing to swap.
 */
package com.meituan.robust;

import android.content.Context;

import java.io.File;

public final class PatchResourceUtils {
    private PatchResourceUtils() {
    }

    public static boolean isResourceCanPatch(Context context) {
        return context != null && context.getResources() != null;
    }

    public static void monkeyPatchExistingResources(Context context, String externalResourceFile) {
        if (externalResourceFile == null || !new File(externalResourceFile).exists()) {
            throw new IllegalStateException("resource file not found: " + externalResourceFile);
        }
    }
}
