package app.net.result;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import account.api.LoginManager;
import app.base.error.AccountError;
import app.net.model.RxNetResponse;
import app.user.UserCallback;
import app.user.model.BindInfoModel;

/**
 * Turns a response into the callback's outcome: onSuccess when it succeeded, its code and message
 * otherwise. A null callback is skipped. A successful (re)binding's answer carries the account's binds:
 * they replace the stored login's bind_info, so the new phone counts as bound at once.
 */
public class ResultDispatcher {

    public static void dispatch(RxNetResponse<?> response, UserCallback callback) {
        if (response.isSuccess() && response.getData() instanceof BindInfoModel
                && ((BindInfoModel) response.getData()).bindInfo != null) {
            JsonElement login = LoginManager.getInstance().getLoginElement();
            if (login != null && login.isJsonObject()) {
                login.getAsJsonObject().add("bind_info", new Gson().toJsonTree(((BindInfoModel) response.getData()).bindInfo));
                LoginManager.getInstance().saveLoginResult(login);
            }
        }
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
