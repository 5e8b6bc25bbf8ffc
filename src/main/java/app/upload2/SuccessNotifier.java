/*
 * Delivers success on the main thread when no effect_url is present, reporting the upload URL from
 * the details reply, the file's hex MD5 and the PUT response headers.
 */
package app.upload2;

import okhttp3.Response;

/**
 * @describe 成功回调
 */

public class SuccessNotifier implements Runnable {

    public final UploadProgressListener progressListener;
    public final Response response;

    public SuccessNotifier(UploadProgressListener progressListener, Response response) {
        this.progressListener = progressListener;
        this.response = response;
    }

    @Override
    public void run() {
        progressListener.callback.listener.onSuccess(
                progressListener.entity.uploadUrlEntity.url,
                progressListener.entity.realMd5,
                response.headers());
    }
}
