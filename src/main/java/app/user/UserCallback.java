package app.user;

import q.a.i0.e.callback.BaseCallback;
import q.a.i0.e.error.ErrorInfo;

/**
 * For actions with no result data. onSuccess takes no arguments, and failures carry an ErrorInfo.
 */
public interface UserCallback extends BaseCallback {
    /**
     * called when the user action success
     */
    void onSuccess();

    /**
     * called when the operation fail
     * @param error error info
     */
    void onFailure(ErrorInfo error);

    default void onError(ErrorInfo error) {
        onFailure(error);
    }
}
