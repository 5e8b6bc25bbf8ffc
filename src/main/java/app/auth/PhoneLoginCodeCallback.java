/*
 * Resumes the login-code send after risk verification. On success it forwards the stored phone and
 * code, plus the result's box, tdToken and requestToken, to
 * PhoneAccountManager.callGetPhoneLoginCode with the same LifecycleEventHandler. On failure it
 * reports an ErrorInfo to that handler and logs the code and message.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.login.callback.LifecycleEventHandler;
import app.log.IkLog;

public class PhoneLoginCodeCallback implements RiskCallback {
    public final PhoneAccountManager owner;
    public final String phone;
    public final String code;
    public final LifecycleEventHandler listener;

    public PhoneLoginCodeCallback(PhoneAccountManager owner, String phone, String code, LifecycleEventHandler listener) {
        this.owner = owner;
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        PhoneAccountManager.callGetPhoneLoginCode(owner, phone, code, result.box, result.tdToken, result.requestToken, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Nothing is sent on failure; the handler's onFailure call is the only outcome.
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[getPhoneLoginCode] netError, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }
}
