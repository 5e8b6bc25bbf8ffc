/*
 * Tells the caller's UploadListener on the main thread that the file PUT has started, once the
 * network layer reports it.
 */
package app.upload2;

/**
 * @describe 开始上传回调
 */

public class ProgressStartNotifier implements Runnable {

    public final UploadProgressListener progressListener;

    public ProgressStartNotifier(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        progressListener.callback.listener.onStart();
    }
}
