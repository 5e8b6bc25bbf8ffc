/*
 * Turns a failed network response into either a risk-verification attempt or a plain error report,
 * posting every callback or listener call through MainThreadExecutor. handleError serves
 * RiskCallback callers: code 640 runs the TongDunSlideVerifier slide check, code 633 runs an
 * IKRisk whitewash, and any other code, or a missing risk library, verifier or whitewash request,
 * falls back to reportError. handleOldError serves JsonResultHandler listeners, acts only on code
 * 633, and takes uid and sid from the response's data element. Both methods build their whitewash
 * request through buildWhitewashRequest, and the shared instance keeps no mutable state between
 * calls.
 */
package app.risk.verify;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import q.a.i0.e.error.ErrorInfo;
import app.http.url.ResponseData;
import app.listeners.json.JsonResultHandler;
import app.log.IkLog;
import app.net.model.RxNetResponse;
import q.a.i0.error.ErrorMessages;
import app.riskcheck.MainThreadExecutor;
import app.riskcheck.RiskProbe;
import app.user.model.BaseUserManager;

import tech.fenmeria.ikrisk.IKRisk;
import tech.fenmeria.ikrisk.verification.ext.tongdun.verifier.TongDunSlideVerifier;
import tech.fenmeria.ikrisk.verification.ext.tongdun.verifier.TongDunSlideVerifyCallback;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashCallback;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashRequest;

public class RiskManager {

    public static final RiskManager INSTANCE = new RiskManager();

    public static RiskManager getInstance() {
        return INSTANCE;
    }

    /**
     * The response code and message are read inside the runnable, so the listener's onFailure and
     * the log both see the values as they are when it runs on the main thread.
     */
    private void reportOldError(RxNetResponse<?> netResponse, JsonResultHandler listener) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                int errorCode = netResponse.getCode();
                String errorMsg = netResponse.getErrorMessage();
                listener.onFailure(new ErrorInfo(errorCode, errorMsg));
                IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData], errorCode = " + errorCode + ", errorMessage = " + errorMsg);
            }
        });
    }

    /**
     * Same as reportOldError but for RiskCallback: the response's own code and message are passed
     * to onError unchanged.
     */
    private void reportError(RxNetResponse<?> netResponse, RiskCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                int errorCode = netResponse.getCode();
                String errorMsg = netResponse.getErrorMessage();
                callback.onError(errorCode, errorMsg);
                IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData], errorCode = " + errorCode + ", errorMessage = " + errorMsg);
            }
        });
    }

    /**
     * Without the IKRisk library every code is reported as is. Otherwise the extra_data object
     * parsed from the body supplies the request token, check type, uid, sid and risk info used by
     * the branches below; it may be null, and each branch copes with that.
     */
    public void handleError(RxNetResponse<?> netResponse, final RiskCallback callback) {

        if (!RiskProbe.isIkRiskPresent()) {
            reportError(netResponse, callback);
            return;
        }

        final ResponseData meta = netResponse.getMeta();
        // A response with no meta is treated as an empty JSON object, so fromNetResponse finds no
        // extra_data and returns null instead of throwing.
        String responseBody = meta != null ? meta.originStr : "{}";

        final RiskVerifyData oldRiskData = RiskVerifyData.fromNetResponse(responseBody);

        int errorCode = netResponse.getCode();
        switch (errorCode) {
            case 640:
                IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] 防爆");
                // Both the library probe and a registered verifier instance are required; if
                // either is missing the original error is reported.
                if (RiskProbe.isTongDunSlideVerifierPresent()) {
                    TongDunSlideVerifier verifier = IKRisk.getInstance().findManMachineVerifier(TongDunSlideVerifier.class);
                    if (verifier != null) {
                        verifier.verify(new TongDunSlideVerifyCallback() {

                            // Error side of the slide check: its own code and message, not the
                            // network response's, go to onError.
                            @Override
                            public void a(int i, @Nullable String s) {
                                MainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(i, s);
                                        IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] netError, errorCode = " + i + ", errorMessage = " + s);
                                    }
                                });
                            }

                            // Success side: the two strings become box and tdToken, and the
                            // request token and change check type are copied from extra_data only
                            // when it parsed, otherwise they stay null.
                            @Override
                            public void b(@NonNull String s, @NonNull String s1) {
                                MainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RiskVerifyResult riskVerifyResult = new RiskVerifyResult();
                                        riskVerifyResult.box = s;
                                        riskVerifyResult.tdToken = s1;

                                        if (null != oldRiskData) {
                                            riskVerifyResult.requestToken = oldRiskData.requestToken;
                                            riskVerifyResult.changeCheckType = oldRiskData.changeCheckType;
                                        }

                                        callback.onSuccess(riskVerifyResult);
                                        IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] 防爆成功 box: %s token：%s", s, s1);
                                    }
                                });
                            }
                        });
                    } else {
                        reportError(netResponse, callback);
                    }
                } else {
                    reportError(netResponse, callback);
                }
                break;
            case 633:
                IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] 触发了风控");

                // Risk info, uid and sid all come from extra_data; when it is null no whitewash
                // request is built and the original error is reported instead.
                RiskInfo riskInfo = null != oldRiskData ? oldRiskData.riskInfo : null;

                WhitewashRequest whitewashRequest = null != oldRiskData
                        ? buildWhitewashRequest(oldRiskData.uid, oldRiskData.sid, riskInfo) : null;
                if (null != whitewashRequest) {
                    IKRisk.getInstance().whitewash(whitewashRequest, new WhitewashCallback() {
                        @Override
                        public void a(int errorCode, @Nullable String errorMessage) {
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(errorCode, errorMessage);
                                    IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] 风控洗白失败, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                                }
                            });
                        }

                        // A passed whitewash yields a result carrying only the request token; box,
                        // tdToken and changeCheckType stay null, and requestToken too when
                        // extra_data did not parse.
                        @Override
                        public void b() {
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    RiskVerifyResult riskVerifyResult = new RiskVerifyResult();
                                    if (null != oldRiskData) {
                                        riskVerifyResult.requestToken = oldRiskData.requestToken;
                                    }

                                    callback.onSuccess(riskVerifyResult);
                                    IkLog.logError(BaseUserManager.LOG_TAG, "[parserErrorData] 风控洗白成功");
                                }
                            });
                        }
                    });
                } else {
                    reportError(netResponse, callback);
                }

                break;
            default:
                reportError(netResponse, callback);
                break;
        }
    }

    /**
     * Unlike handleError, this path reads risk info from data.risk_info rather than extra_data,
     * takes uid and sid from the element RiskProbe.parseDataElement returns, and on success hands
     * that element back to the listener.
     */
    public void handleOldError(RxNetResponse<JsonElement> netResponse, final JsonResultHandler listener) {

        int errorCode = netResponse.getCode();

        // Any code other than 633, or an absent IKRisk library, skips verification and reports the
        // response's own error.
        if (errorCode != 633 || !RiskProbe.isIkRiskPresent()) {
            reportOldError(netResponse, listener);
            return;
        }

        final ResponseData meta = netResponse.getMeta();
        String responseBody = meta != null ? meta.originStr : "{}";
        RiskInfo riskInfo = RiskInfo.fromNetResponse(responseBody);
        JsonElement data = RiskProbe.parseDataElement(responseBody, JsonElement.class);

        // Both parts are needed: risk info supplies the whitewash name and encrypted phone, and
        // the data element supplies uid, sid and the success payload.
        if (null == riskInfo || null == data) {
            IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData] 账号触发了风控，但是服务返回数据异常");
            reportOldError(netResponse, listener);
            return;
        }

        // A data element that is not an object, or lacks uid or sid, throws in the next lines and
        // ends in the catch block, which reports code -10001 with the server-data error message.
        try {
            long uid = data.getAsJsonObject().get("uid").getAsLong();
            String sid = data.getAsJsonObject().get("sid").getAsString();

            WhitewashRequest whitewashRequest = buildWhitewashRequest(uid, sid, riskInfo);

            IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData] 账号触发了风控");

            if (null != whitewashRequest) {
                IKRisk.getInstance().whitewash(whitewashRequest, new WhitewashCallback() {
                    @Override
                    public void a(int errorCode, @Nullable String errorMessage) {
                        // The whitewash's own error code and message replace the original 633 in
                        // the failure sent to the listener.
                        MainThreadExecutor.post(() -> {
                            listener.onFailure(new ErrorInfo(errorCode, errorMessage));
                            IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData], errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                        });
                    }

                    @Override
                    public void b() {
                        MainThreadExecutor.post(() -> {
                            // onSuccess2 receives the data element parsed from the failed response
                            // body.
                            listener.onSuccess2(data);
                            IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData] 洗白成功");
                        });
                    }
                });
            } else {
                reportOldError(netResponse, listener);
            }
        } catch (Exception e) {
            MainThreadExecutor.post(() -> {
                listener.onFailure(new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage()));
                IkLog.logError(BaseUserManager.LOG_TAG, "[parserOldErrorData] failed, errorCode = -10001, errorMsg = " + ErrorMessages.getServerDataErrorMessage());
            });
            e.printStackTrace();
        }
    }

    /**
     * The whitewash name and encrypted phone are passed as null when risk info is absent; uid and
     * sid pass through unchanged.
     */
    private WhitewashRequest buildWhitewashRequest(long uid, String sid, RiskInfo riskInfo) {
        return new WhitewashRequest(uid, sid, riskInfo != null ? riskInfo.whiteWashName : null,
                riskInfo != null ? riskInfo.encryptPhone : null);
    }

}
