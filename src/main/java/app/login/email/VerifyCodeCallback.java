/*
 * Risk callback for a password-set code request. On success it builds a slider check from the
 * result's box, tdToken and requestToken and sends the request again through
 * EmailLoginManager.callSendVerifyCode. On error it passes the code and message to the caller and
 * logs them.
 */
package app.login.email;

import q.a.i0.e.error.ErrorInfo;
import app.user.model.BaseUserManager;
import app.login.callback.CarrierEventHandler;
import q.a.i0.request.CheckRequest;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.riskcheck.RiskRequestBuilder;
import app.log.IkLog;

public class VerifyCodeCallback implements RiskCallback {

    public final EmailLoginManager loginManager;
    public final String email;
    public final CarrierEventHandler callback;

    public VerifyCodeCallback(EmailLoginManager loginManager, String email, CarrierEventHandler callback) {
        this.loginManager = loginManager;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        CheckRequest request = RiskRequestBuilder.buildSliderCheck(
                result.box, result.tdToken, result.requestToken);
        EmailLoginManager.callSendVerifyCode(loginManager, email, request, callback);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // No null check here; sendVerifyCodeWithEmail creates this callback only when its handler
        // is non-null.
        callback.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[getVerifyCodeWithPassword] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
