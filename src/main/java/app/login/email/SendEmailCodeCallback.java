/*
 * Sends an email code once a risk verification step reports back. On success, the result's box,
 * tdToken and requestToken go with the stored email to EmailLoginManager.callSendEmailCode. On
 * error, the ShareStateHandler gets onFailure with an ErrorInfo, and the failure is logged.
 */
package app.login.email;

import app.log.IkLog;
import q.a.i0.e.error.ErrorInfo;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.user.model.BaseUserManager;
import app.login.callback.ShareStateHandler;

public class SendEmailCodeCallback implements RiskCallback {

    public final EmailLoginManager manager;
    public final String email;
    public final ShareStateHandler callback;

    public SendEmailCodeCallback(EmailLoginManager manager, String email, ShareStateHandler callback) {
        this.manager = manager;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        EmailLoginManager.callSendEmailCode(manager, email, result.box, result.tdToken, result.requestToken, callback);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The caller is told first, then the code and message are logged under
        // BaseUserManager.LOG_TAG.
        callback.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[sendEmailCode] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
