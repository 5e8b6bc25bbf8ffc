/*
 * Resumes an email-and-code check after a risk verification step reports back. On success, the
 * verification's box, tdToken and requestToken become a slider CheckRequest, which goes with the
 * stored manager, email, code and callback to EmailLoginManager.callQueryEmailCheckType. On error,
 * the caller gets onFailure with an ErrorInfo, and the failure is logged.
 */
package app.login.email;

import app.log.IkLog;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.request.CheckRequest;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.riskcheck.RiskRequestBuilder;
import app.user.model.BaseUserManager;
import app.login.callback.BooleanResultCallback;

public class CheckEmailInfoCallback implements RiskCallback {

    public final EmailLoginManager manager;
    public final String email;
    public final String code;
    public final BooleanResultCallback callback;

    public CheckEmailInfoCallback(EmailLoginManager manager, String email, String code, BooleanResultCallback callback) {
        this.manager = manager;
        this.email = email;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        // Only the verification result feeds the check request, while email and code pass through
        // unchanged.
        CheckRequest checkRequest = RiskRequestBuilder.buildSliderCheck(result.box, result.tdToken, result.requestToken);
        EmailLoginManager.callQueryEmailCheckType(manager, email, code, checkRequest, callback);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        callback.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailInfo] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
