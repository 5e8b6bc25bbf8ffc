/*
 * Drives the one-click login flow and holds its shared state: the api created on first init, the
 * appId used by later server calls, and the time of the last accepted quickBind or quickLogin.
 * init must run first; the other calls check api and do nothing further while it is null.
 * quickBind and quickLogin share one rate limiter, then obtain an SDK token through
 * FenroniaApi.loginAuth and exchange it with LoginManager, either binding the number to the
 * current account or logging in and parsing the returned user into the caller's model type.
 */
package app.fenronia.api;

import static app.fenronia.FenroniaSdk.TAG;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.internal.GsonTypes;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import app.json.Jsons;
import app.log.IkLog;
import fenronia.callback.AuthCallback;
import fenronia.callback.LoginCallback;
import fenronia.callback.PhoneLoginCallback;
import fenronia.callback.ResultCallback;
import fenronia.callback.TokenCallback;
import app.fenronia.error.ErrorCodes;
import app.fenronia.error.ErrorMessages;
import fenronia.track.ThirdLoginTracker;
import fenronia.util.InitChecker;
import q.a.i0.e.error.ErrorInfo;
import app.listeners.json.JsonResultHandler;
import app.user.model.LoginUserModel;
import app.login.callback.SocialEventHandler;
import app.login.request.OneClickLoginRequest;
import app.sdk.user.login.LoginManager;
import q.a.i0.profile.UserProfileCache;
import app.user.thirdparty.ThirdPartyUserModel;

import tech.fenmeria.user.NvwaUserProfile;

public class FenroniaManager {
    public static final FenroniaManager INSTANCE = new FenroniaManager();
    public FenroniaApi api;
    public String appId;
    /**
     * -1 means no request yet; it is set only when isRateLimited lets a call through.
     */
    public long lastRequestTime = -1;


    public static FenroniaManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(@NonNull PhoneLoginCallback phoneLoginCallback) {

        IkLog.logInfo(TAG, "getPhoneInfo");

        // If api is null the guard below skips the call, so no callback fires from here.
        InitChecker.check(api);
        if (api != null) {
            api.getPhoneInfo(phoneLoginCallback);
        }

    }

    public void init(@NonNull Context context, @NonNull String appId, @NonNull AuthCallback authCallback) {

        IkLog.logInfo(TAG, "init");
        // appId is stored before the SDK replies, so later quickBind or quickLogin calls use it
        // even if this init fails.
        this.appId = appId;

        // The api object is created once and reused across repeated init calls.
        if (api == null) {
            api = new FenroniaApi();
        }

        api.init(context, appId, authCallback);
    }


    public void quickBind(@NonNull final LoginCallback loginCallback) {

        IkLog.logInfo(TAG, "quickBind");
        //防抖动
        if (isRateLimited()) {
            // A rate-limited call returns here without invoking loginCallback, so the caller gets
            // no result at all.
            return;
        }

        InitChecker.check(api);
        if (api != null) {
            api.loginAuth(new TokenCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    loginCallback.onError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(String token) {
                    IkLog.logInfo(TAG, "[quickBind token]");

                    // The token is sent with the appId from init under the platform name fenronia,
                    // and LoginManager binds it to the account.
                    OneClickLoginRequest request = OneClickLoginRequest.newBuilder()
                            //登录类型
                            .setPlatform("fenronia")
                            //登录所需参数
                            .setAppIdAndToken(appId, token)
                            .build();

                    LoginManager.getInstance().bindByOneClick(request, new SocialEventHandler() {
                        @Override
                        public void onSuccess() {
                            loginCallback.onSuccess();
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            loginCallback.onError(errorInfo.errorCode, errorInfo.errorMessage);
                        }
                    });
                }
            });
        }
    }

    /**
     * One-second debounce shared by quickBind and quickLogin. The timestamp moves only on calls
     * that pass, so a burst cannot stretch the window: calls at 5000, 5600 and 6100 ms give false,
     * true (600 < 1000), then false (1100), leaving lastRequestTime at 6100.
     */
    private boolean isRateLimited() {
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < 1000) {
            IkLog.logInfo(TAG, "Multiple requests received in a short period of time");
            // 处理防抖逻辑
            return true;
        }
        lastRequestTime = System.currentTimeMillis();
        return false;
    }

    public <T extends LoginUserModel<? extends NvwaUserProfile>> void quickLogin(@NonNull ResultCallback<T> resultCallback) {

        IkLog.logInfo(TAG, "quickLogin");
        if (isRateLimited()) {
            return;
        }
        InitChecker.check(api);
        //起始点
        ThirdLoginTracker.trackStart();

        if (api != null) {
            api.loginAuth(new TokenCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    resultCallback.onError(errorCode, errorMsg);
                    // Authorization failures are tracked with their ErrorCodes value; success is
                    // tracked below as 0.
                    ThirdLoginTracker.trackAuthorize(errorCode);
                }

                @Override
                public void onSuccess(String token) {
                    ThirdLoginTracker.trackAuthorize(0);

                    LoginManager.getInstance().loginByFenronia(new JsonResultHandler() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            // T exists at runtime only in the callback's class declaration, so it
                            // is looked up from resultCallback's class as declared against
                            // ResultCallback.
                            Type[] type = GsonTypes.getActualTypeArguments(resultCallback.getClass(), resultCallback.getClass(), ResultCallback.class);
                            if (type.length == 0) {
                                // No type argument found means nothing to parse into, so a server
                                // login that succeeded is still reported as USER_INFO_FAILED.
                                resultCallback.onError(ErrorCodes.USER_INFO_FAILED, ErrorMessages.getGenericsErrorMessage());
                                return;
                            }
                            // The server data is turned back into a JSON string and parsed into
                            // the resolved type.
                            LoginUserModel<?> result = Jsons.getGson().fromJson(data.toString(), type[0]);
                            // Models that keep the raw reply receive the whole data element,
                            // serialized as JSON, in originUserModel.
                            if (result instanceof UserProfileCache) {
                                ((UserProfileCache) result).originUserModel = Jsons.getGson().toJson(data);
                            }

                            if (result instanceof ThirdPartyUserModel) {
                                ((ThirdPartyUserModel) result).originUserModel = Jsons.getGson().toJson(data);
                            }
                            // Unchecked cast: type[0] was resolved from T, so the parsed object is
                            // handed back as T.
                            resultCallback.onResult((T) result);
                            // Tracked only after the caller's onResult has returned.
                            ThirdLoginTracker.trackLogin(0);

                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            resultCallback.onError(errorInfo.errorCode, errorInfo.errorMessage);
                            ThirdLoginTracker.trackLogin(errorInfo.errorCode);
                        }

                    }, appId, token);

                }
            });
        }

    }
}
