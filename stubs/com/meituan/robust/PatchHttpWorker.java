/*
 * Stand-in for Robust's PatchHttpWorker (the hot-fix library is not served): posts a tracking record
 * as JSON to the upload URL of the patch config (which the app takes from its service-info
 * settings), off the calling thread; a failure is dropped, as tracking never stops the caller.
 */
package com.meituan.robust;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PatchHttpWorker {
    private PatchHttpWorker() {
    }

    public static void uploadLog(final String key, final String type, final Object track) {
        final String uploadUrl = PatchManager.getInstance().getUploadUrl();
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String sep = uploadUrl.contains("?") ? "&" : "?";
                    URL url = new URL(uploadUrl + sep + PatchManager.getInstance().getAtomString());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    String body = "{\"key\":" + new Gson().toJson(key) + ",\"type\":" + new Gson().toJson(type)
                            + ",\"data\":" + new Gson().toJson(track) + "}";
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    connection.getResponseCode();
                } catch (Throwable ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "PatchHttpWorker").start();
    }
}
