/*
 * Stand-in for Robust's PatchHttpWorker (the hot-fix library is not served). The real one uploads
 * hot-fix tracking records to the vendor's quality service; here the record is written to the log
 * as JSON instead, as no such service is reached.
 */
package com.meituan.robust;

import android.util.Log;

import com.google.gson.Gson;

public final class PatchHttpWorker {
    private PatchHttpWorker() {
    }

    public static void uploadLog(String key, String type, Object track) {
        Log.i("PatchHttpWorker", key + " " + type + " " + new Gson().toJson(track));
    }
}
