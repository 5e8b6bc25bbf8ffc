/*
 * Resumes the bind-code send after risk verification. On success it passes the stored phone and
 * code, plus the result's box, tdToken and requestToken, to
 * PhoneAccountManager.callGetPhoneBindCode with the same WindowEventHandler. On failure it gives
 * that handler an ErrorInfo with the code and message, then logs them.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.login.callback.WindowEventHandler;
import app.log.IkLog;

/**
 * 发送短信验证码【绑定】场景
 */
public class PhoneBindCodeCallback implements RiskCallback {

    public final PhoneAccountManager owner;
    public final String phone;
    /**
     * This class only stores the code and forwards it; it never reads it.
     */
    public final String code;
    public final WindowEventHandler listener;

    public PhoneBindCodeCallback(PhoneAccountManager owner, String phone, String code, WindowEventHandler listener) {
        this.owner = owner;
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        PhoneAccountManager.callGetPhoneBindCode(owner, phone, code, result.box, result.tdToken, result.requestToken, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[getPhoneBindCode] netError, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }
}
