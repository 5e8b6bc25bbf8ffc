/*
 * Reports a failed file PUT to the caller's UploadListener on the main thread, always with code
 * 1005, whatever error the network layer gave.
 */
package app.upload2;

/**
 * @describe 错误回调
 */

public class ErrorNotifier implements Runnable {

    public final UploadProgressListener progressListener;

    public ErrorNotifier(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        progressListener.callback.listener.onError(
                1005, "Upload Error");
    }
}
