/*
 * Stand-in for the calreza native library (a bspatch over JNI, loaded by Robust's PatchManager as
 * "ikbspatch"); native code cannot run here. No patch is ever loaded here (PatchExecutor answers
 * "no patch"), so a diff never needs applying: a call fails, and PatchUtils reports the patch failed.
 */
package com.quavatro.ingkee.calreza;

public final class CalreZa {
    private CalreZa() {
    }

    public static int doPatchNative(String oldFile, String newFile, String patchFile) {
        throw new UnsupportedOperationException("native bspatch is not available: " + patchFile);
    }
}
