/*
 * Untyped outcome callback: success with no payload, or an error code and description.
 */
package app.im.sdk.callback;

public interface GenericCallback {
    void onSuccess();

    void onError(int code, String desc);
}
