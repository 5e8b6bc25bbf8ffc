package com.meituan.robust;

import android.util.Log;

/**
 * Logs each patch and rollback stage under the PatchManager tag and does nothing else. Only the
 * result flag is logged; patch and errMsg are dropped. Stages without a result flag log their name
 * alone.
 */
public class PatchCallBackImpl implements PatchCallBack {
    @Override
    public void onPatchStart() {
        Log.d("PatchManager", "onPatchStart");
    }

    @Override
    public void onPatchFetched(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchFetched result: " + result);
    }

    @Override
    public void onPatchDownload(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchDownload result: " + result);
    }

    @Override
    public void onPatchVerify(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchVerify result: " + result);
    }

    @Override
    public void onPatchDexPrepare(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchDexPrepare result: " + result);
    }

    @Override
    public void onPatchSoPrepare(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchSoPrepare result: " + result);
    }

    @Override
    public void onPatchResourcePrepare(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchResourcePrepare result: " + result);
    }

    @Override
    public void onPatchDexLoad(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchDexLoad result: " + result);
    }

    @Override
    public void onPatchSoLoad(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchSoLoad result: " + result);
    }

    @Override
    public void onPatchResourceLoad(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchResourceLoad result: " + result);
    }

    @Override
    public void onPatchApplied(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onPatchApplied result: " + result);
    }

    @Override
    public void onPatchContinue() {
        Log.d("PatchManager", "onPatchContinue");
    }

    @Override
    public void onRollbackStart() {
        Log.d("PatchManager", "onRollbackStart");
    }

    @Override
    public void onRollbackDex(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onRollbackDex result: " + result);
    }

    @Override
    public void onRollbackSo(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onRollbackSo result: " + result);
    }

    @Override
    public void onRollbackResource(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onRollbackResource result: " + result);
    }

    @Override
    public void onRollbackApplied(boolean result, Patch patch, String errMsg) {
        Log.d("PatchManager", "onRollbackApplied result: " + result);
    }

    @Override
    public void onLogging(String logs) {
        // The text is logged as the message itself, with no prefix.
        Log.d("PatchManager", logs);
    }

    @Override
    public void onApkUpdate(String apkPath) {
        // Only the path is logged; the apk is not touched here.
        Log.d("PatchManager", "onApkUpdate apkPath: " + apkPath);
    }
}
