/*
 * Resumes the code request for setting a password once risk verification ends. On success
 * RiskRequestBuilder.buildSliderCheck wraps the result's box, tdToken and requestToken into a
 * CheckRequest. That request goes, with the stored account and password, to
 * PhoneAccountManager.callGetVerifyCode. On failure the LifecycleEventHandler receives an
 * ErrorInfo before the error is logged.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import q.a.i0.request.CheckRequest;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.riskcheck.RiskRequestBuilder;
import app.user.model.BaseUserManager;
import app.login.callback.LifecycleEventHandler;
import app.log.IkLog;

/**
 * 获取验证码 设置密码时
 */
public class VerifyCodeWithPasswordCallback
        implements RiskCallback {
    public final PhoneAccountManager owner;
    public final String account;
    public final String password;
    public final LifecycleEventHandler listener;

    public VerifyCodeWithPasswordCallback(PhoneAccountManager owner, String account, String password, LifecycleEventHandler listener) {
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        CheckRequest checkRequest = RiskRequestBuilder.buildSliderCheck(result.box, result.tdToken, result.requestToken);
        PhoneAccountManager.callGetVerifyCode(owner, account, password, checkRequest, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        // This message passes its values as extra arguments for the %s placeholders, while some
        // sibling callbacks concatenate them into the string.
        IkLog.logError(BaseUserManager.LOG_TAG, "[getVerifyCodeWithPassword] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
