/*
 * Stand-in for WeBank's wehttp (com.webank.mbank.wehttp, a thin wrapper over OkHttp; not served by
 * Maven Central): one request, and what it tells its caller.
 */
package com.webank.mbank.wehttp;

import java.io.IOException;

public interface WeReq<T> {
    int ERR_NETWORK = 1;
    int ERR_HTTP = 2;
    int ERR_PARSE = 3;

    interface WeCallback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T result);

        void onFailed(WeReq req, int errorType, int code, String msg, IOException e);

        void onFinish();
    }

    void cancel();
}
