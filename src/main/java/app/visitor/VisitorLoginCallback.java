/*
 * Adapts LoginManager's login-result callback to the caller's JsonResultHandler. On failure it
 * passes a fresh copy of the error to the handler and clears stored user data. On success it
 * forwards the user JSON and then broadcasts login success through ListenerHub.
 */
package app.visitor;

import com.google.gson.JsonElement;

import account.api.ListenerHub;
import account.api.LoginManager;
import app.listeners.json.JsonResultCallback;
import app.listeners.json.JsonResultHandler;
import q.a.i0.e.error.ErrorInfo;

public class VisitorLoginCallback implements JsonResultCallback {
    public final VisitorLogin owner;
    public final JsonResultHandler listener;

    public VisitorLoginCallback(VisitorLogin owner, JsonResultHandler listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        if (this.listener != null) {
            this.listener.onFailure(new ErrorInfo(errorInfo.errorCode, errorInfo.errorMessage));
        }
        // Stored user data is cleared on any failure, whether or not a handler is attached.
        LoginManager.getInstance().clearUserData();
    }

    @Override
    public void onSuccess2(JsonElement userJson) {
        if (this.listener != null) {
            this.listener.onSuccess2(userJson);
        }

        // The success broadcast runs after the handler, even when there is no handler.
        ListenerHub.getInstance().notifyLoginSuccess();
    }
}
