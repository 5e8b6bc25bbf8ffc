/*
 * Delivers success on the main thread when the upload-URL entry carries an effect_url, passing
 * that address instead of the upload URL, along with the file's hex MD5 and the PUT response
 * headers.
 */
package app.upload2;

import okhttp3.Response;

/**
 * @describe 成功回调
 */

public class EffectUrlNotifier implements Runnable {

    public final UploadProgressListener progressListener;
    public final String effectUrl;
    public final Response response;

    public EffectUrlNotifier(UploadProgressListener progressListener, String effectUrl, Response response) {
        this.progressListener = progressListener;
        this.effectUrl = effectUrl;
        this.response = response;
    }

    @Override
    public void run() {
        progressListener.callback.listener.onSuccess(
                effectUrl,
                progressListener.entity.realMd5,
                response.headers());
    }
}
