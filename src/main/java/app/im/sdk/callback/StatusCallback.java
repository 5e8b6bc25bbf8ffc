/*
 * Reports a new int status, or an error code with description.
 */
package app.im.sdk.callback;

public interface StatusCallback {
    void onStatusChanged(int status);

    void onError(int code, String desc);
}
