/*
 * Reports the result of clearing unread state: success, or an error code with description.
 */
package app.im.sdk.callback;

public interface ClearUnreadCallback {
    void onSuccess();

    void onError(int code, String desc);
}
