/*
 * Singleton front for carrier one-click login and account binding, each delegating to
 * LoginManager. Login passes the two tokens straight through; binding builds a one-click request
 * for the mob platform from the token, opToken and operator, and adapts LoginManager's callback to
 * the caller's handler.
 */
package app.carrier;

import androidx.annotation.NonNull;

import app.listeners.json.JsonResultHandler;
import app.login.callback.AccountEventHandler;
import app.login.callback.SocialEventHandler;
import app.login.request.LoginPlatform;
import app.login.request.OneClickLoginRequest;
import app.sdk.user.login.LoginManager;
import q.a.i0.e.error.ErrorInfo;

/**
 * Carrier (operator) one-click login and bind: the login goes through the one-click login of
 * LoginManager, the bind sends the operator's token, opToken and operator.
 */
public class CarrierLoginManager {
    private static final CarrierLoginManager INSTANCE = new CarrierLoginManager();

    public static CarrierLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes opToken before token, while bindByCarrier takes token first; callers must match each
     * order.
     */
    public void loginByCarrier(@NonNull String opToken, @NonNull String token, @NonNull JsonResultHandler handler) {
        LoginManager.getInstance().loginByFenronia(handler, opToken, token);
    }

    public void bindByCarrier(@NonNull String token, @NonNull String opToken, @NonNull String operator, AccountEventHandler handler) {
        OneClickLoginRequest request = OneClickLoginRequest.newBuilder()
                .setPlatform(LoginPlatform.PLATFORM_MOB)
                .setOperatorInfo(token, opToken, operator)
                .build();
        // Both outcomes are forwarded unchanged; the handler is required, since a null one fails
        // with a NullPointerException when the result arrives.
        LoginManager.getInstance().bindByOneClick(request, new SocialEventHandler() {
            @Override
            public void onSuccess() {
                handler.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                handler.onFailure(error);
            }
        });
    }
}
