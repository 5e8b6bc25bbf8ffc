/*
 * Outcome of an operation: success with no data, or an int code with description.
 */
package app.im.sdk.callback;

/**
 * 操作回调
 */
public interface OperationCallback {
    void onSuccess();

    void onError(int code, String desc);
}
