/*
 * Runs visitor login. When the AtomManager config has no uid yet, the account API call waits for
 * the smid callback; otherwise it is made at once. A successful response with data goes to
 * LoginManager.onLogin, and the user's login result is then fetched and delivered through
 * VisitorLoginCallback. Failures reach the handler as ErrorInfo. A temporary id listener, if one
 * was added, is removed once the request succeeds or fails.
 */
package app.visitor;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.atom.model.AtomManager;
import account.api.AccountApi;
import account.api.ListenerHub;
import account.api.LoginManager;
import app.listeners.json.JsonResultHandler;
import app.log.IkLog;
import app.user.model.BaseUserManager;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.error.ErrorMessages;

public class VisitorLogin {

    public static VisitorLogin INSTANCE = new VisitorLogin();

    public static VisitorLogin getInstance() {
        return INSTANCE;
    }


    public void login(final int deviceType, final JsonResultHandler listener) {
        // An empty or null uid means device ids are not ready yet, so the login is deferred.
        if (TextUtils.isEmpty(AtomManager.getInstance().getConfig().getUid())) {
            loginOnNetworkReady(deviceType, listener);
        } else {
            requestLogin(deviceType, listener, null);
        }
    }

    /**
     * The listener passes itself to requestLogin so it can be removed from AtomManager once the
     * request completes; onOaid is ignored and onUidChanged uses the interface default.
     */
    private void loginOnNetworkReady(final int deviceType, final JsonResultHandler listener) {
        AtomManager.IdListener nwListener = new AtomManager.IdListener() {
            @Override
            public void onOaid(@NonNull String oaid) {
            }

            @Override
            public void onSmid(@NonNull String smid) {
                requestLogin(deviceType, listener, this);
            }

            @Override
            public void onUidChanged(@Nullable String uid) {
                AtomManager.IdListener.super.onUidChanged(uid);
            }
        };
        AtomManager.getInstance().addCallback(nwListener);
    }

    private void requestLogin(int deviceType, final JsonResultHandler listener, final AtomManager.IdListener nwListener) {
        // Login start is broadcast for every attempt, before the API call.
        ListenerHub.getInstance().notifyLoginStart();
        AccountApi.visitorLogin(deviceType)
                .subscribe(mainIntfSsdjDataResp -> {
                    if (mainIntfSsdjDataResp.isSuccess()) {
                        if (mainIntfSsdjDataResp.getData() != null) {
                            JsonElement data = mainIntfSsdjDataResp.getData();
                            LoginManager.getInstance().onLogin(data);
                            LoginManager.getInstance().fetchLoginResult(LoginManager.getInstance().getUid(), new VisitorLoginCallback(VisitorLogin.this, listener));
                        } else {
                            // Code -10001 marks a success response that carries no data.
                            ErrorInfo errorInfo = new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage());
                            listener.onFailure(errorInfo);
                        }

                        if (nwListener != null) {
                            AtomManager.getInstance().removeCallback(nwListener);
                        }
                    } else {
                        // The server's own code and message are passed through unchanged.
                        ErrorInfo errorInfo = new ErrorInfo(mainIntfSsdjDataResp.getCode(), mainIntfSsdjDataResp.getErrorMessage());
                        listener.onFailure(errorInfo);

                        if (nwListener != null) {
                            AtomManager.getInstance().removeCallback(nwListener);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (listener != null) {
                        // Code -10000 marks an error thrown by the request stream; the handler is
                        // called only if it is non-null.
                        ErrorInfo errorInfo = new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage());
                        listener.onFailure(errorInfo);
                    }
                    if (nwListener != null) {
                        AtomManager.getInstance().removeCallback(nwListener);
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[visitorLogin] throwable Msg:" + throwable.toString());
                });
    }
}
