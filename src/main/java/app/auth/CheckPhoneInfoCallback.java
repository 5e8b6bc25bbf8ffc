/*
 * Continues a phone-account check once risk verification ends. On success the result's box,
 * tdToken and requestToken are wrapped into a slider CheckRequest and sent, with the stored
 * account, phone and token, to PhoneAccountManager.callCheckPhoneAccountInfo. On failure the
 * listener gets an ErrorInfo built from the code and message.
 */
package app.auth;

import q.a.i0.e.error.ErrorInfo;
import q.a.i0.request.CheckRequest;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.riskcheck.RiskRequestBuilder;
import app.user.model.BaseUserManager;
import app.login.callback.BooleanListener;
import app.log.IkLog;

public class CheckPhoneInfoCallback implements RiskCallback {
    public final PhoneAccountManager owner;
    public final String account;
    public final String phone;
    public final String token;
    public final BooleanListener listener;

    public CheckPhoneInfoCallback(PhoneAccountManager owner, String account, String phone, String token, BooleanListener listener) {
        this.owner = owner;
        this.account = account;
        this.phone = phone;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RiskVerifyResult result) {
        // Only these three result fields go into the request. The constructor values are passed
        // next to it unchanged.
        CheckRequest checkRequest = RiskRequestBuilder.buildSliderCheck(result.box, result.tdToken, result.requestToken);
        PhoneAccountManager.callCheckPhoneAccountInfo(owner, account, phone, token, checkRequest, listener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The listener is told first, and only then is the same code and message logged.
        listener.onFailure(new ErrorInfo(errorCode, errorMessage));
        IkLog.logError(BaseUserManager.LOG_TAG, "[checkPhoneInfo] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
    }
}
