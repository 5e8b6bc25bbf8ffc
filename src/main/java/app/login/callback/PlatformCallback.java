package app.login.callback;

import app.core.http.url.ResponseData;

/**
 * 平台回调结果
 */
public interface PlatformCallback {
    /**
     * onResult carries code and message; onFailure gets only the payload.
     */
    void onResult(int code, String message, ResponseData data);

    void onFailure(ResponseData data);
}
