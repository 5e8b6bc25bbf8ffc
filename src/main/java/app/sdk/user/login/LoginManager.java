/*
 * Runs login, bind, unbind and bind-status requests through AccountApi, observing each result on
 * the Android main thread and reporting it to the caller's handler. Every login entry point feeds
 * its response into handleLoginResult, which builds a LoginEvent for the tracker and passes any
 * user data to handleLoginData. That method stores the data through account.api.LoginManager, then
 * fetches the full login result for the uid it now holds. Non-success login responses go to
 * RiskManager first, which may still return data to log in with. A thrown error on any request
 * becomes error -10000, and a success response that has no data becomes -10001.
 */
package app.sdk.user.login;

import com.google.gson.JsonElement;

import app.tracker.TrackerManager;
import app.user.model.BaseUserManager;
import app.user.model.BindAccountModel;
import app.user.model.UnbindResult;
import app.login.callback.LoginResultCallback;
import app.login.callback.SocialEventHandler;
import app.login.callback.TokenResultCallback;
import app.login.request.OAuthLoginRequest;
import app.login.request.OneClickLoginRequest;
import app.login.request.ThirdPartyLoginRequest;
import app.login.request.TokenLoginRequest;
import app.login.request.UserAccount;
import account.api.AccountApi;
import account.api.ListenerHub;
import app.listeners.json.JsonResultCallback;
import app.listeners.json.JsonResultHandler;
import app.listeners.user.UserDataUtils;
import app.login.event2.LoginEvent;
import app.sdk.user.event.convert.APILogConvert;
import app.json.Jsons;
import app.sdk.log.SdkLog;
import app.net.model.RxNetResponse;
import rx.android.schedulers.AndroidSchedulers;
import app.risk.verify.RiskManager;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.error.ErrorMessages;

public class LoginManager {
    /**
     * Created eagerly when the class loads, so every caller shares one instance with no lazy-init
     * race; it is reachable both directly and through getInstance.
     */
    public static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The order matters here: onLogin runs first, and getUid is only read afterwards, so
     * fetchLoginResult is asked about whatever uid the account manager holds once this response's
     * data has been applied.
     */
    private void handleLoginData(final JsonElement dataObject, final JsonResultHandler handler) {
        account.api.LoginManager.getInstance().onLogin(dataObject);
        account.api.LoginManager.getInstance().fetchLoginResult(account.api.LoginManager.getInstance().getUid(), new JsonResultCallback() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // The handler is null-checked here, so a missing handler still lets the fetch
                // complete and the cleanup or success broadcast run.
                if (handler != null) {
                    handler.onFailure(new ErrorInfo(errorInfo.errorCode, errorInfo.errorMessage));
                }
                // User data is cleared only after the handler has been told about the failure.
                account.api.LoginManager.getInstance().clearUserData();
            }

            @Override
            public void onSuccess(JsonElement result) {
                if (handler != null) {
                    handler.onSuccess(result);
                }
                // Login-success listeners are notified only on this path, after the fetch succeeds
                // and the handler has been called; a failed fetch never reaches them.
                ListenerHub.getInstance().onLoginSuccess();
            }
        });
    }

    /**
     * The platform string picks the login type recorded on the event, and the trace id is copied
     * only when the response has meta. Exactly one branch runs: success with data, success without
     * data, or a non-success response handed to RiskManager.
     */
    private void handleLoginResult(RxNetResponse<JsonElement> response, String platform, final JsonResultHandler handler) {
        final LoginEvent event = new LoginEvent();
        event.login_type = APILogConvert.from(platform).convertLoginTypeToStr();
        if (response.getMeta() != null)
            event.trace_id = response.getMeta().traceId;
        if (response.isSuccess()) {
            JsonElement dataObject = response.getData();
            // A success response can still carry null data. In that case the login is treated as
            // failed with code -10001, and the event records err_code "-10001" with the
            // server-data error message.
            if (dataObject != null) {
                handleLoginData(dataObject, handler);
                // This is logged as soon as handleLoginData returns, whatever the later outcome of
                // fetchLoginResult.
                SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] success");
            } else {
                handler.onFailure(new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage()));
                event.err_code = "-10001";
                event.err_msg = ErrorMessages.getServerDataErrorMessage();
                SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByThirdparty] failed, errorCode = -10001, errorMsg = " + ErrorMessages.getServerDataErrorMessage());
            }
            // On the success branch the event is tracked here, for both the data and the no-data
            // case. A data-bearing success leaves err_code and err_msg null, even if the later
            // fetch fails.
            TrackerManager.getInstance().track(event);
        } else {
            // For a non-success response, the event is tracked from inside these callbacks
            // instead, so its error fields can be filled first from what RiskManager reports.
            RiskManager.getInstance().handleOldError(response, new JsonResultHandler() {
                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    handler.onFailure(errorInfo);
                    // The numeric code is stored as text; for example, errorCode 403 becomes
                    // "403".
                    event.err_code = errorInfo.errorCode + "";
                    event.err_msg = errorInfo.errorMessage;
                    TrackerManager.getInstance().track(event);
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByThirdparty] failed, errorCode = " + errorInfo.errorCode + ", errorMsg = " + errorInfo.errorMessage);
                }

                @Override
                public void onSuccess(JsonElement result) {
                    // RiskManager can recover a failed response into login data, which then takes
                    // the same path as a direct success.
                    handleLoginData(result, handler);
                    TrackerManager.getInstance().track(event);
                    SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] success");
                }
            });
        }
    }

    /**
     * 邮箱、手机绑定登录
     */
    public void attachEmailBind(UserAccount oneClickLoginRequest, final JsonResultHandler handler) {
        // The bind response is treated as a login result and goes through handleLoginResult. This
        // method logs no start message and does not call onLoginStart, unlike the loginBy methods.
        AccountApi.oneKeyBind(oneClickLoginRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    handleLoginResult(response, oneClickLoginRequest.accessToken, handler);
                },
                throwable -> {
                    // Any error thrown by the request or stream maps to -10000 with the SDK error
                    // message. No LoginEvent is built on this path, so the tracker never sees it.
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginAttachEmailBind] throwable Msg:" + throwable);
                }
        );
    }

    /*
     * 极光一键登录
     * */
    public void loginByJiguang(final JsonResultHandler handler, String accessToken) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] start，platform = jiguang");
        // Listeners are told a login started before the request is sent, so they hear the start
        // before any result.
        ListenerHub.getInstance().onLoginStart();
        AccountApi.jiguangClickLogin(accessToken).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    // The fixed platform "jiguang" is what APILogConvert turns into the event's
                    // login type.
                    handleLoginResult(response, "jiguang", handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByJiguang] throwable Msg:" + throwable);
                }
        );

    }

    /*
     * mob一键登录
     * */
    public void loginByMob(String appkey, String token, String operator, final JsonResultHandler handler) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByMob] start，platform = mob");
        // As with the other logins, the start is announced before the request goes out.
        ListenerHub.getInstance().onLoginStart();
        AccountApi.oneClickMobLogin(appkey, token, operator).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    // "mob" sets the login type recorded on the LoginEvent.
                    handleLoginResult(response, "mob", handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByMob] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * 闪验一键登录
     */
    public void loginByFenronia(final JsonResultHandler handler, String opToken, String token) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] start，platform = fenronia");
        // As with the other logins, the start is announced before the request goes out.
        ListenerHub.getInstance().onLoginStart();
        AccountApi.oneClickLogin(opToken, token).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    // "fenronia" sets the login type recorded on the LoginEvent.
                    handleLoginResult(response, "fenronia", handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByFenronia] throwable Msg:" + throwable);
                }
        );

    }


    /**
     * The whole request object goes to thirdPartyLoginWithInfo; only its platform field is read
     * here, both for logging and for the event's login type.
     */
    public void loginByThirdParty(ThirdPartyLoginRequest thirdPartyLoginRequest, final JsonResultHandler handler) {
        // Only the request's platform is written to the log.
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] start，platform = " + thirdPartyLoginRequest.platform);
        ListenerHub.getInstance().onLoginStart();
        AccountApi.thirdPartyLoginWithInfo(thirdPartyLoginRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    // The platform is read from the request when the response arrives, not copied
                    // at call time.
                    handleLoginResult(response, thirdPartyLoginRequest.platform, handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByThirdparty] throwable Msg:" + throwable);
                }
        );

    }

    /**
     * Unlike loginByThirdParty, the login details arrive as separate arguments; the platform
     * argument also sets the event's login type.
     */
    public void loginByPlatform(final JsonResultHandler handler, final String platform, String transactionId, String accessToken, String pkgName, String version, String oaid) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByThirdparty] start，platform = " + platform);
        ListenerHub.getInstance().onLoginStart();
        AccountApi.thirdPartyLogin(platform, transactionId, accessToken, pkgName, version, oaid).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    handleLoginResult(response, platform, handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[loginByThirdparty] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * 解绑第三方登录绑定
     */
    public void unbindByThirdParty(OAuthLoginRequest oAuthLoginRequest, final SocialEventHandler handler) {
        // Bind-state changes skip the login pipeline: no LoginEvent and no onLoginStart. Responses
        // go to UserDataUtils.syncBindInfo, which reports to the SocialEventHandler.
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[unbindByThirdParty] start");
        AccountApi.unbindThirdParty(oAuthLoginRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    // Success and failure of the server response are both left to syncBindInfo to
                    // interpret.
                    UserDataUtils.syncBindInfo(response, handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[unbindByThirdParty] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * Binding a phone by one-click login reports through syncBindInfo like the other bind calls,
     * but writes no start log.
     */
    public void bindByOneClick(OneClickLoginRequest oneClickLoginRequest, final SocialEventHandler handler) {
        AccountApi.phoneOneClickBind(oneClickLoginRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    UserDataUtils.syncBindInfo(response, handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[bindByOneClick] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * Same flow as unbindByThirdParty, except the request goes to AccountApi.bindThirdParty.
     */
    public void bindByThirdParty(OAuthLoginRequest oAuthLoginRequest, final SocialEventHandler handler) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[bindByThirdParty] start");
        AccountApi.bindThirdParty(oAuthLoginRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    UserDataUtils.syncBindInfo(response, handler);
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[bindByThirdParty] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * Checks bind state with no login side effects. Outcomes: data present leads to onSuccess with
     * the BindAccountModel, success without data gives -10001, and a non-success response passes
     * the server's code and message straight through without RiskManager.
     */
    public void checkEmailStateByFacebook(TokenLoginRequest request, final LoginResultCallback handler) {
        AccountApi.checkOneKeyBind(request).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    if (response.isSuccess()) {
                        BindAccountModel bindAccountModel = response.getData();
                        if (bindAccountModel != null) {
                            handler.onSuccess(bindAccountModel);
                        } else {
                            handler.onFailure(new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage()));
                            SdkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailStateByFacebook] failed, errorCode = -10001, errorMsg = " + ErrorMessages.getServerDataErrorMessage());
                        }
                    } else {
                        // The server's own code and message are forwarded unchanged, unlike the
                        // login path, where RiskManager may rewrite or recover the error.
                        handler.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                        SdkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailStateByFacebook] failed, errorCode = " + response.getCode() + ", errorMessage = " + response.getErrorMessage());
                    }
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailStateByFacebook] throwable Msg:" + throwable);
                }
        );
    }

    /**
     * Same three-way outcome as checkEmailStateByFacebook: onSuccess gets the UnbindResult, null
     * data gives -10001, and other failures forward the server code and message.
     */
    public void checkUnbind(String username, final TokenResultCallback handler) {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[checkUnbind]");
        AccountApi.checkAccountUnbind(username).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    if (response.isSuccess()) {
                        UnbindResult unbindResult = response.getData();
                        if (unbindResult != null) {
                            handler.onSuccess(unbindResult);
                        } else {
                            handler.onFailure(new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage()));
                            SdkLog.logError(BaseUserManager.LOG_TAG, "[checkUnbind] failed, errorCode = -10001, errorMsg = " + ErrorMessages.getServerDataErrorMessage());
                        }
                    } else {
                        handler.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                        SdkLog.logError(BaseUserManager.LOG_TAG, "[syncBindInfo] failed, errorCode = " + response.getCode() + ", errorMessage = " + response.getErrorMessage());
                    }
                },
                throwable -> {
                    handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getSdkErrorMessage()));
                    throwable.printStackTrace();
                    SdkLog.logError(BaseUserManager.LOG_TAG, "[checkUnbind] throwable Msg:" + throwable);
                });
    }


    /**
     * Reads the current bind state synchronously from account.api.LoginManager without a network
     * call, logging each query.
     */
    public boolean isWechatBind() {
        SdkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:isWechatBind");
        return account.api.LoginManager.getInstance().isWechatBind();
    }
}
