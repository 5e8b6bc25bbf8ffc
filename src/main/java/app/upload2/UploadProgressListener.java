/*
 * Receives the network layer's events for the file PUT and turns each one into a notifier Runnable
 * posted to the uploader's main-thread handler. It keeps the token callback for the listener and
 * handler, and the entity for the URLs and MD5. Every event is dropped when the caller gave no
 * listener, so the notifiers never run with a null listener.
 */
package app.upload2;

import androidx.annotation.NonNull;

import okhttp3.Response;

import app.network.callback.ResponseCallback;
import app.upload.entity.UploadFileEntity;
import app.upload.entity.UploadUrlEntity;

/**
 * @describe 上传进度接口
 */
public class UploadProgressListener implements ResponseCallback {

    public final UploadTokenCallback callback;
    public final UploadFileEntity entity;

    public UploadProgressListener(UploadTokenCallback callback, UploadFileEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void onError(int code, @NonNull String msg) {
        if (callback.listener != null) {
            // The network layer's code and message are not passed on; ErrorNotifier always reports
            // 1005.
            FileUploader.getHandler(callback.uploader).post(new ErrorNotifier(UploadProgressListener.this));
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean done, int position) {
        // The done flag and position are dropped; only the two byte counts reach the listener.
        if (callback.listener != null) {
            FileUploader.getHandler(callback.uploader).post(new ProgressNotifier(UploadProgressListener.this, progress, total));
        }
    }

    @Override
    public void onResponse(@NonNull String url, @NonNull Response response) {
        if (callback.listener == null) {
            return;
        }

        if (entity != null) {
            final UploadUrlEntity uploadUrlEntity= this.entity.uploadUrlEntity;
            if (uploadUrlEntity != null) {
                String effectUrl = uploadUrlEntity.effect_url;
                // A present effect_url takes priority over the upload URL, and the early return
                // keeps SuccessNotifier from also firing.
                if (effectUrl != null) {
                    FileUploader.getHandler(callback.uploader).post(
                            new EffectUrlNotifier(UploadProgressListener.this, effectUrl, response));
                    return;
                }
            }
        }

        FileUploader.getHandler(callback.uploader).post(new SuccessNotifier(UploadProgressListener.this, response));
    }

    @Override
    public void onStart() {
        if (callback.listener != null) {
            FileUploader.getHandler(callback.uploader).post(new ProgressStartNotifier(UploadProgressListener.this));
        }
    }
}
