/*
 * Outcome callback: success with no data, or an int code plus description.
 */
package app.im.sdk.callback;

public interface DeleteCallback {
    void onSuccess();

    void onError(int code, String desc);
}
