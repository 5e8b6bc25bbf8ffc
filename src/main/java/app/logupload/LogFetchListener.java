/*
 * Callbacks for one log upload: start, byte progress, result string, error.
 */
package app.logupload;

public interface LogFetchListener {

    void onStart();

    void onProgress(long bytes, long totalBytes);

    void onSuccess(String result);

    void onError(int code, String errorMsg);
}
