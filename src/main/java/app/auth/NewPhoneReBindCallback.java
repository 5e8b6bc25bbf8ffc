/*
 * Resumes sending a rebind code to the new phone once risk verification finishes. On success every
 * stored constructor value goes to PhoneAccountManager.callGetNewPhoneReBindCode with the same
 * listener, along with the result's box, tdToken and requestToken as three separate arguments. On
 * failure the listener gets an ErrorInfo built from the error code and message, and then the error
 * is logged.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.login.callback.RouteEventHandler;
import app.log.IkLog;

/**
 * 新手机号重绑定  --发送短信验证码到 新手机号
 */
public class NewPhoneReBindCallback implements RiskCallback {
    public final PhoneAccountManager owner;
    /**
     * The user id is a String here, while the old-phone step carries it as a long.
     */
    public final String userId;
    public final String phone;
    public final long timestamp;
    public final int type;
    public final String code;
    public final RouteEventHandler listener;

    public NewPhoneReBindCallback(PhoneAccountManager owner, String userId, String phone, long timestamp, int type, String code, RouteEventHandler listener) {
        this.owner = owner;
        this.userId = userId;
        this.phone = phone;
        this.timestamp = timestamp;
        this.type = type;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        PhoneAccountManager.callGetNewPhoneReBindCode(owner, userId, phone, timestamp, type, code, result.box, result.tdToken, result.requestToken, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[getNewPhoneReBindCode] netError, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }

}
