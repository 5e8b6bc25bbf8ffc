/*
 * Stand-in for Robust's PatchExecutor (the hot-fix library is not served). The real one fetches,
 * downloads and loads a patch from the patch server; here no patch server is reached and no patch
 * is ever loaded, so each run reports "no patch" and ends (PatchProxy answers "no patch" alike).
 */
package com.meituan.robust;

public class PatchExecutor implements Runnable {
    private final PatchCallBack callBack;
    private final Patch patch;

    public PatchExecutor(PatchCallBack callBack, Patch patch) {
        this.callBack = callBack;
        this.patch = patch;
    }

    @Override
    public void run() {
        if (callBack == null) {
            return;
        }
        callBack.onPatchStart();
        callBack.onPatchFetched(false, patch, "no patch");
        callBack.onLogging("no patch to apply");
    }
}
