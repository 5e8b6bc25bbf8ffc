package app.net.result;

import app.base.error.AccountError;
import app.net.model.RxNetResponse;
import app.user.UserCallback;

/**
 * Turns a response into the callback's outcome: onSuccess when it succeeded, its code and message
 * otherwise. A null callback is skipped.
 */
public class ResultDispatcher {

    public static void dispatch(RxNetResponse<?> response, UserCallback callback) {
        if (callback == null) {
            return;
        }
        if (response.isSuccess()) {
            callback.onSuccess();
        } else {
            callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
        }
    }
}
