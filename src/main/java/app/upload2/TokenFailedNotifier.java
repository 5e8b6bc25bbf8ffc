/*
 * Reports code 1004 on the main thread when the upload-details request fails at the network level.
 */
package app.upload2;

/**
 * @describe token 获取失败回调
 */

public class TokenFailedNotifier implements Runnable {

    public final UploadTokenCallback callback;

    public TokenFailedNotifier(UploadTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onError(1004, "Get Token Failed");
    }
}
