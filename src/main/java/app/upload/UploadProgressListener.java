/*
 * Receives upload progress as a float, as reported by UploadManager's upload callback.
 */
package app.upload;

/**
 * 上传进度回调
 */
public interface UploadProgressListener {

    void onProgress(float progress);

}
