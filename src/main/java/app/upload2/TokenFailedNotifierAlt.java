/*
 * Reports code 1004 on the main thread when the upload-details reply arrives but lacks a first
 * entry with headers.
 */
package app.upload2;

/**
 * @describe token 获取失败回调
 */

public class TokenFailedNotifierAlt implements Runnable {

    public final UploadTokenCallback callback;

    public TokenFailedNotifierAlt(UploadTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onError(1004, "Get Token Failed");
    }
}
