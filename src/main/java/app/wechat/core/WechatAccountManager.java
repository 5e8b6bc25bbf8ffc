/*
 * Runs the WeChat authorization flow and the account operations built on it. sendAuth stores one
 * pending callback and a freshly generated state, then sends the request through the wrapper
 * created by registerApp. The SDK's reply arrives later through WechatResponseDispatcher into
 * onAuthResponse, which checks the state and completes that callback. Login and bind chain on a
 * successful auth by sending the returned code with the registered appId to LoginManager, while
 * unbind and the unbind check call LoginManager directly. Because authCallback and
 * pendingAuthState hold one request at a time, a newer sendAuth replaces an older one before its
 * reply arrives.
 */
package app.wechat.core;

import static app.wechat.config.WechatConstants.SCOPE_USER_INFO;
import static app.wechat.config.WechatConstants.TIMEOUT_MS;
import static app.wechat.error.WechatErrorCodes.ERR_AUTH_FAILED;
import static app.wechat.error.WechatErrorCodes.ERR_CANCELLED;
import static app.wechat.error.WechatErrorCodes.ERR_GENERIC;
import static app.wechat.error.WechatErrorCodes.ERR_NOT_INSTALLED;
import static app.wechat.error.WechatErrorCodes.ERR_REFUSED;
import static app.wechat.error.WechatErrorCodes.ERR_UNKNOWN;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import app.json.Jsons;
import app.log.IkLog;
import q.a.i0.e.error.ErrorInfo;
import app.listeners.json.JsonResultHandler;
import app.sdk.user.login.LoginManager;
import app.user.model.LoginUserModel;
import app.user.model.UnbindResult;
import app.login.callback.SocialEventHandler;
import app.login.callback.TokenResultCallback;
import app.login.request.OAuthLoginRequest;
import app.login.request.ThirdPartyLoginRequest;
import q.a.i0.profile.UserProfileCache;
import app.user.thirdparty.ThirdPartyUserModel;
import app.wechat.WechatManager;
import app.wechat.callback.AuthCallback;
import app.wechat.callback.BindCallback;
import app.wechat.callback.CanUnbindCallback;
import app.wechat.callback.LoginCallback;
import app.wechat.callback.UnbindCallback;
import app.wechat.callback.WechatCodeCallback;
import app.wechat.error.WechatErrorMessages;
import app.wechat.tracker.WechatLoginTracker;
import app.wechat.util.WechatChecks;
import app.wechat.util.WechatState;
import app.wechat.util.TypeArguments;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;
import tech.fenmeria.nvwawechat.model.WechatAuthModel;
import tech.fenmeria.user.NvwaUserProfile;

/**
 * 微信账号管理器.
 */
public class WechatAccountManager {

    public static final WechatAccountManager INSTANCE = new WechatAccountManager();

    /**
     * Created on the first registerApp call and reused afterwards; while it is null, the checks
     * below report not installed and not registered.
     */
    public WxApiWrapper wxApi;

    /**
     * The only slot for the callback of the auth request in flight; sendAuth overwrites it and
     * onAuthResponse reads it without clearing it.
     */
    public AuthCallback<WechatAuthModel> authCallback;

    /**
     * Epoch milliseconds of the last call that isRequestThrottled let through; -1 means no call
     * has been let through yet.
     */
    public long lastRequestTime = -1;

    /**
     * Set by registerApp and sent with the login and bind requests.
     */
    public String appId;

    /**
     * State string of the outstanding auth request; onAuthResponse reads and clears it, so each
     * state is accepted at most once.
     */
    private String pendingAuthState;

    public static WechatAccountManager getInstance() {
        return INSTANCE;
    }


    /**
     * 是否在短时间内多次请求.
     *
     * @return true: 是; false: 否.
     */
    private boolean isRequestThrottled() {
        // 防止1秒多次调用API
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < TIMEOUT_MS) {
            // The window runs from the last accepted call, because rejected calls leave
            // lastRequestTime alone: accepted at 0 ms, a call at 600 ms is rejected and one at
            // 1000 ms passes, since 1000 is not below TIMEOUT_MS.
            IkLog.logInfo(WechatManager.TAG, "Multiple requests received in a short period of time");
            return true;
        }
        // Only accepted calls restamp the time; a throttled caller returns without its callback
        // ever being called.
        lastRequestTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 查询是否可以解绑微信.
     *
     * @param callback 查询回调
     */
    public void checkCanUnbind(@NonNull CanUnbindCallback callback) {
        IkLog.logInfo(WechatManager.TAG, "wechat -> canUnbindWechat");
        // Asks LoginManager about the "weixin" platform and copies canUnbind and msg from its
        // result into a CheckUnbindEntity; failures pass the server's code and message through
        // unchanged.
        LoginManager.getInstance().checkUnbind(
                "weixin",
                new TokenResultCallback() {
                    @Override
                    public void onFailure(final ErrorInfo error) {
                        callback.onError(error.errorCode, error.errorMessage);
                    }

                    @Override
                    public void onSuccess2(final UnbindResult result) {
                        CheckUnbindEntity unbindEntity = new CheckUnbindEntity();
                        unbindEntity.canUnbind = result.canUnbind;
                        unbindEntity.msg = result.msg;
                        callback.onSuccess(unbindEntity);
                    }
                });
    }

    /**
     * 获取微信AppId.
     *
     * @return 返回AppId
     */
    public String getAppId() {
        IkLog.logInfo(WechatManager.TAG, "getAppId");
        return appId;
    }

    /**
     * 获取微信API.
     *
     * @return {@link IWXAPI}
     */
    public IWXAPI getWxApi() {
        IkLog.logInfo(WechatManager.TAG, "getIwxApi");
        WechatChecks.checkInitialized(wxApi);
        // Yields null when registerApp has not created the wrapper yet.
        return wxApi != null ? wxApi.getApi() : null;
    }

    /**
     * 获取微信Code
     *
     * @param callback 回调函数
     */
    public void getWechatCode(@NonNull WechatCodeCallback callback) {
        IkLog.logInfo(WechatManager.TAG, "getWechatCode");
        // Reuses the auth flow with the default scope, no openId and no throttle; only the code is
        // handed on, and the rest of the auth model is dropped.
        sendAuth(null, null, new AuthCallback<WechatAuthModel>() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(final WechatAuthModel result) {
                callback.onSuccess(result.code);
            }
        });
    }

    /**
     * 微信APP是否已经安装.
     *
     * @return true: 已安装; false: 未安装.
     */
    public boolean isWechatAppInstalled() {
        IkLog.logInfo(WechatManager.TAG, "isWechatAppInstalled");
        WechatChecks.checkInitialized(wxApi);
        // False before registration, since no wrapper exists to ask.
        return wxApi != null && wxApi.isWechatAppInstalled();
    }

    /**
     * 微信是否已绑定.
     *
     * @return true: 已绑定微信；false: 未绑定微信.
     */
    public boolean isWechatBind() {
        IkLog.logInfo(WechatManager.TAG, "isWechatBind");
        // Binding state comes from LoginManager, not from the WeChat SDK.
        return LoginManager.getInstance().isWechatBind();
    }

    /**
     * 微信 IWXAPI 注册是否完成。
     * <p>
     * 该方法用来检测注册微信是否完成。
     *
     * @return 是否已经注册成功。
     */
    public boolean isWxApiRegistered() {
        IkLog.logInfo(WechatManager.TAG, "isWxApiRegistered");
        WechatChecks.checkInitialized(wxApi);
        // Reflects the boolean that the SDK returned at registration, not a fresh query.
        return wxApi != null && wxApi.isRegistered();
    }

    /**
     * 微信登录.
     *
     * @param scope    详见 {@link app.wechat.config.WechatConstants#SCOPE_USER_INFO }.
     * @param openId   微信授权openId。
     * @param callback 回调。
     */
    public <T extends LoginUserModel<? extends NvwaUserProfile>> void loginWithWechat(
            final String scope, final String openId, @NonNull final LoginCallback<T> callback
    ) {
        IkLog.logInfo(WechatManager.TAG, "loginWithWechat");
        // 防止1秒多次调用API
        if (isRequestThrottled()) {
            return;
        }
        WechatLoginTracker.start();
        sendAuth(scope, openId, new AuthCallback<WechatAuthModel>() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                callback.onError(errCode, errMsg);
                WechatLoginTracker.onAuthResult(errCode);
            }

            @Override
            public void onSuccess(final WechatAuthModel result) {
                // Auth succeeded: the tracker records 0 before the code is exchanged, and the
                // server login result is reported separately through onLoginResult.
                WechatLoginTracker.onAuthResult(0);
                // The server login gets platform "weixin", client type "android", the code from
                // the auth reply and the appId stored by registerApp.
                ThirdPartyLoginRequest request =
                        ThirdPartyLoginRequest.newBuilder()
                                .setPlatform("weixin")
                                .setAppType("android")
                                .setCode(result.code)
                                .setAppId(appId)
                                .build();
                LoginManager.getInstance().loginByThirdParty(
                        request,
                        new JsonResultHandler() {
                            @Override
                            public void onFailure(final ErrorInfo error) {
                                callback.onError(error.errorCode, error.errorMessage);
                                WechatLoginTracker.onLoginResult(error.errorCode);
                            }

                            @Override
                            public void onSuccess2(final JsonElement element) {
                                // The model type is looked up from the type arguments that the
                                // callback's runtime class gives for LoginCallback; when none are
                                // found, the caller gets ERR_GENERIC instead of a model.
                                Type[] arguments = TypeArguments.getActualTypeArguments(
                                        callback.getClass(),
                                        LoginCallback.class);
                                if (arguments.length == 0) {
                                    callback.onError(ERR_GENERIC, WechatErrorMessages.getGenericErrorMessage());
                                } else {
                                    // Gson parses the JSON text into the first type argument
                                    // found.
                                    T t = Jsons.getGson().fromJson(element.toString(), arguments[0]);
                                    // Models of these two kinds also keep the full response as
                                    // JSON text in originUserModel, so fields that T does not map
                                    // remain available.
                                    if (t instanceof UserProfileCache) {
                                        ((UserProfileCache) t).originUserModel = Jsons.getGson().toJson(
                                                element);
                                    }
                                    if (t instanceof ThirdPartyUserModel) {
                                        ((ThirdPartyUserModel) t).originUserModel = Jsons.getGson().toJson(element);
                                    }
                                    // The caller is notified before the tracker records success.
                                    callback.onSuccess(t);
                                    WechatLoginTracker.onLoginResult(0);
                                }
                            }
                        });
            }
        });
    }

    /***
     * 微信授权 {@link #sendAuth(String, String, AuthCallback)} 的回调分发
     */
    public void onAuthResponse(final WechatAuthModel authModel) {
        IkLog.logInfo(
                WechatManager.TAG,
                "errCode =" + authModel.errCode + "errMsg = " + authModel.errStr);
        // The expected state is read and cleared before any branch runs, so a repeated or late
        // success reply finds none and fails the state check.
        final String expectedState = pendingAuthState;
        pendingAuthState = null;
        // Java matches cases by value, not position: 0 succeeds; -3, -4 and -5 map to their own
        // codes; and default takes every other value, such as -1 or -2, as ERR_CANCELLED. With no
        // stored callback, the reply is dropped.
        switch (authModel.errCode) {
        case 0:
            // 用户同意
            if (authCallback != null) {
                // A success reply still gets ERR_AUTH_FAILED unless its state equals the one
                // sendAuth generated, for example when "x" is expected and "y" is received, or
                // when no request is pending.
                if (TextUtils.isEmpty(expectedState) || !TextUtils.equals(expectedState, authModel.state)) {
                    authCallback.onError(ERR_AUTH_FAILED, WechatErrorMessages.getAuthFailedMessage());
                } else {
                    authCallback.onSuccess(authModel);
                }
            }
            break;

        default:
            // 用户取消
            if (authCallback != null) {
                authCallback.onError(ERR_CANCELLED, WechatErrorMessages.getCancelMessage());
            }
            break;

        case -3:
            // 授权失败
            if (authCallback != null) {
                authCallback.onError(ERR_AUTH_FAILED, WechatErrorMessages.getAuthFailedMessage());
            }
            break;

        case -4:
            // 用户拒绝授权
            if (authCallback != null) {
                authCallback.onError(ERR_REFUSED, WechatErrorMessages.getRefusedMessage());
            }
            break;

        case -5:
            // 未知错误
            if (authCallback != null) {
                authCallback.onError(ERR_UNKNOWN, WechatErrorMessages.getUnknownErrorMessage());
            }
            break;
        }

    }

    /**
     * 注册第三方应用到微信。
     *
     * @param context Application context。
     * @param appId   微信平台申请的AppId。
     */
    public void registerApp(@NonNull Context context, @NonNull String appId) {
        IkLog.logInfo(WechatManager.TAG, "registerApp");
        // The appId is stored before registering so that later login and bind requests can send
        // it; each call registers again, replacing the API object inside the same wrapper.
        this.appId = appId;
        if (wxApi == null) {
            wxApi = new WxApiWrapper();
        }
        wxApi.register(context, appId);
    }

    /**
     * 微信授权登录.
     *
     * @param scope    详见 {@link app.wechat.config.WechatConstants#SCOPE_USER_INFO }.
     * @param openId   微信授权openId。
     * @param callback 回调。
     */
    public void sendAuth(String scope, String openId, @NonNull AuthCallback<WechatAuthModel> callback) {
        IkLog.logInfo(WechatManager.TAG, "sendAuth");
        WechatChecks.checkInitialized(wxApi);
        // A missing wrapper also counts as not installed; on this path the stored callback and
        // state are left as they were.
        if (!isWechatAppInstalled()) {
            callback.onError(ERR_NOT_INSTALLED, WechatErrorMessages.getNotInstalledMessage());
            return;
        }
        // Callback and state are stored before the request leaves, so they are in place whenever
        // onAuthResponse runs; an earlier request that is still pending loses its callback here.
        authCallback = callback;
        if (TextUtils.isEmpty(scope)) {
            // Bind and code requests pass null, so they ask for SCOPE_USER_INFO.
            scope = SCOPE_USER_INFO;
        }

        // WechatState makes the value that onAuthResponse later compares with the reply's state.
        final String state = WechatState.generate();
        pendingAuthState = state;
        if (wxApi != null) {
            wxApi.sendAuthRequest(scope, state, openId);
        }
    }

    /**
     * 微信跟当前账号解绑.
     *
     * @param callback 回调。
     */
    public void unbindWechat(@NonNull final UnbindCallback callback) {
        IkLog.logInfo(WechatManager.TAG, "unBindWithWechat");
        // Unbinding needs no WeChat authorization and no throttle; only the platform name is sent.
        OAuthLoginRequest request = OAuthLoginRequest.newBuilder()
                .setPlatform("weixin")
                .build();
        LoginManager.getInstance().unbindByThirdParty(request, new SocialEventHandler() {
            @Override
            public void onFailure(final ErrorInfo error) {
                callback.onError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 微信跟当前账号绑定.
     *
     * @param callback 回调。
     */
    public void bindWechat(@NonNull final BindCallback callback) {
        IkLog.logInfo(WechatManager.TAG, "wechatBind");
        // As with login, a throttled bind returns without calling the callback.
        if (isRequestThrottled()) {
            return;
        }
        sendAuth(null, null, new AuthCallback<WechatAuthModel>() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(final WechatAuthModel result) {
                // Binding sends the auth code and the registered appId for platform "weixin" to
                // LoginManager; unlike login, it sets no client type.
                OAuthLoginRequest request = OAuthLoginRequest.newBuilder()
                        .setPlatform("weixin")
                        .setAppId(appId)
                        .setCode(result.code)
                        .build();
                LoginManager.getInstance().bindByThirdParty(request, new SocialEventHandler() {
                    @Override
                    public void onFailure(final ErrorInfo error) {
                        callback.onError(error.errorCode, error.errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
            }
        });

    }

}
