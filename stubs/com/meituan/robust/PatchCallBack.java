/*
 * Stand-in for Robust's PatchCallBack (the hot-fix library is not served): the stages of a patch
 * and of a rollback, as PatchManager reports them.
 */
package com.meituan.robust;

public interface PatchCallBack {
    void onPatchStart();

    void onPatchFetched(boolean result, Patch patch, String errMsg);

    void onPatchDownload(boolean result, Patch patch, String errMsg);

    void onPatchVerify(boolean result, Patch patch, String errMsg);

    void onPatchDexPrepare(boolean result, Patch patch, String errMsg);

    void onPatchSoPrepare(boolean result, Patch patch, String errMsg);

    void onPatchResourcePrepare(boolean result, Patch patch, String errMsg);

    void onPatchDexLoad(boolean result, Patch patch, String errMsg);

    void onPatchSoLoad(boolean result, Patch patch, String errMsg);

    void onPatchResourceLoad(boolean result, Patch patch, String errMsg);

    void onPatchApplied(boolean result, Patch patch, String errMsg);

    void onPatchContinue();

    void onRollbackStart();

    void onRollbackDex(boolean result, Patch patch, String errMsg);

    void onRollbackSo(boolean result, Patch patch, String errMsg);

    void onRollbackResource(boolean result, Patch patch, String errMsg);

    void onRollbackApplied(boolean result, Patch patch, String errMsg);

    void onLogging(String logs);

    void onApkUpdate(String apkPath);
}
