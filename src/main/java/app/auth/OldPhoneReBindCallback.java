/*
 * Resumes sending a rebind code to the current phone after risk verification. On success it
 * forwards the stored userId, phone and code, together with the result's box, tdToken and
 * requestToken, to PhoneAccountManager.callGetOldPhoneReBindCode. On failure it reports an
 * ErrorInfo to the TimerEventHandler before logging.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.login.callback.TimerEventHandler;
import app.log.IkLog;

/**
 * 旧手机号重绑定  --发送短信验证码 到当前旧手机号
 */
public class OldPhoneReBindCallback implements RiskCallback {
    public final PhoneAccountManager owner;
    /**
     * The user id is a long here, while the new-phone step carries it as a String.
     */
    public final long userId;
    public final String phone;
    public final String code;
    public final TimerEventHandler listener;

    public OldPhoneReBindCallback(PhoneAccountManager owner, long userId, String phone, String code, TimerEventHandler listener) {
        this.owner = owner;
        this.userId = userId;
        this.phone = phone;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        PhoneAccountManager.callGetOldPhoneReBindCode(owner, userId, phone, code, result.box, result.tdToken, result.requestToken, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[getOldPhoneReBindCode] netError, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }

}
