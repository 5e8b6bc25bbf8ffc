/*
 * Forwards the byte progress of the file PUT to the caller's UploadListener on the main thread,
 * using the current and total values captured when the network layer reported them.
 */
package app.upload2;

/**
 * @describe 进度回调
 */

public class ProgressNotifier implements Runnable {

    public final UploadProgressListener progressListener;
    public final long current;
    public final long total;

    public ProgressNotifier(UploadProgressListener progressListener, long current, long total) {
        this.progressListener = progressListener;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        progressListener.callback.listener.onProgress(current, total);
    }
}
