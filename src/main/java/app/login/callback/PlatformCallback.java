package app.login.callback;

import app.http.url.ResponseData;

/**
 * 平台回调结果
 */
public interface PlatformCallback {
    /**
     * onFailed carries code and message; onSuccess gets only the payload.
     */
    void onFailed(int code, String message, ResponseData data);

    void onSuccess(ResponseData data);
}
