package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.request.BaseRequest;

/**
 * Stand-in for the ingkee network SDK's upload task record (not served; OkGo-style; the callers use
 * the SDK's obfuscated member names, kept here): r task key, p state (0 none, 2 uploading, 3 done,
 * 4 failed), o / d the request, m the current speed.
 */
public class UploadInfo {
    private String taskKey;
    private int state;
    private BaseRequest request;
    private long networkSpeed;

    public void r(String taskKey) {
        this.taskKey = taskKey;
    }

    public void p(int state) {
        this.state = state;
    }

    public void o(BaseRequest request) {
        this.request = request;
    }

    public void m(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public BaseRequest d() {
        return request;
    }
}
