/*
 * Finishes a phone login once risk verification passes. On success it calls
 * PhoneAccountManager.callPhoneLogin with the stored phone and code and the same JSON result
 * handler. On failure it reports an ErrorInfo and then logs it.
 */
package app.auth;

import app.listeners.json.JsonResultHandler;
import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.log.IkLog;

public class PhoneLoginCallback implements RiskCallback {
    public final PhoneAccountManager owner;
    public final String phone;
    public final String code;
    public final JsonResultHandler listener;

    public PhoneLoginCallback(PhoneAccountManager owner, String phone, String code, JsonResultHandler listener) {
        this.owner = owner;
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        // Only requestToken is taken from the result; box and tdToken are not forwarded for this
        // login call.
        PhoneAccountManager.callPhoneLogin(owner, phone, code, result.requestToken, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[phoneLogin] 风控洗白失败, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }
}
