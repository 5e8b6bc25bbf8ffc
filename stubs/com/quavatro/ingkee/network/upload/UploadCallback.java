package com.quavatro.ingkee.network.upload;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the ingkee network SDK's upload callback (not served; OkGo-style; the callers use the
 * SDK's obfuscated member names, kept here): j progress (bytes written, size, fraction, bytes per
 * second), h success, a conversion of the response.
 */
public abstract class UploadCallback {

    public void j(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void h(Object result, Call call, Response response);

    public abstract Object a(Response response) throws Exception;
}
