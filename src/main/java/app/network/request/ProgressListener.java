package app.network.request;

/**
 * Reports transfer progress as a total and a processed count, a boolean flag and the request id it
 * belongs to.
 */
public interface ProgressListener {

    void onProgress(long total, long process, boolean isDown, int requestId);
}
