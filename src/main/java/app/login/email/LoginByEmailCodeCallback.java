/*
 * Resumes an email-code login once a risk verification step reports back. On success, only the
 * result's requestToken is taken and passed, with the stored email, code and ticket, to
 * EmailLoginManager.callLoginByEmailCode. On error, the JsonResultHandler gets onFailure with the
 * step's code and message, which are also logged.
 */
package app.login.email;

import app.log.IkLog;
import q.a.i0.e.error.ErrorInfo;
import app.listeners.json.JsonResultHandler;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;

public class LoginByEmailCodeCallback implements RiskCallback {

    public final EmailLoginManager manager;
    public final String email;
    public final String code;
    public final String ticket;
    public final JsonResultHandler callback;

    public LoginByEmailCodeCallback(EmailLoginManager manager, String email, String code, String ticket, JsonResultHandler callback) {
        this.manager = manager;
        this.email = email;
        this.code = code;
        this.ticket = ticket;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        // Unlike the check and send paths, box and tdToken are not forwarded here.
        EmailLoginManager.callLoginByEmailCode(manager, email, code, ticket, result.requestToken, callback);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        callback.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[loginByEmailCode] 风控洗白失败 errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
