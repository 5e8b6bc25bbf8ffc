/*
 * Adapts the UserSdk singleton to the UserSdkApi contract for a user model type T that each
 * subclass chooses. Most methods pass their arguments and handler unchanged to a single UserSdk
 * call. The methods that yield a user wrap the caller's typed callback in a JSON handler. On
 * success they turn the JSON into T through parseUser, store it in the shared userModel field,
 * then pass it on, and on failure they forward the ErrorInfo untouched. getUser reads that field
 * first and falls back to the SDK's stored profile, while updateUser sends a model back to the SDK
 * as JSON.
 */
package app.user.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.json.Jsons;
import q.a.i0.e.error.ErrorInfo;
import account.api.LoginManager;
import app.listeners.json.JsonResultCallback;
import app.listeners.json.JsonResultHandler;
import app.user.model.LoginUserModel;
import app.user.model.SimpleCallback;
import app.user.model.UserModelCallback;
import app.user.model.ValidateCallback;
import app.user.model.ActionCallback;
import app.login.callback.ItemResultCallback;
import app.login.callback.AuthEventHandler;
import app.login.callback.PayEventHandler;
import app.login.callback.CancelableCallback;
import app.login.callback.ListResultCallback;
import app.login.callback.AccountEventHandler;
import app.login.callback.PageResultCallback;
import app.login.callback.DataResultCallback;
import app.login.callback.CarrierEventHandler;
import app.login.callback.TimerEventHandler;
import app.login.callback.ViewEventHandler;
import app.login.callback.LogoffCallback;
import app.login.callback.ConfigEventHandler;
import app.login.callback.LoginStateHandler;
import app.login.callback.ExtendedEventHandler;
import app.login.callback.BaseEventHandler;
import app.login.callback.PrivacyEventHandler;
import app.login.callback.RouteEventHandler;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.StateEventHandler;
import app.login.callback.WindowEventHandler;
import app.login.callback.SeqResultCallback;
import app.login.callback.BooleanListener;
import app.login.callback.NetworkEventHandler;
import app.login.callback.ShareEventHandler;
import app.login.callback.ResponseCallback;
import app.login.callback.SessionEventHandler;
import app.login.callback.DeviceEventHandler;
import app.login.callback.TokenResultCallback;
import app.login.callback.BooleanResultCallback;
import app.login.callback.ErrorResultCallback;
import app.login.callback.UiEventHandler;
import q.a.i0.callback.UserDataObserver;
import q.a.i0.profile.UserProfileCache;
import app.user.thirdparty.ThirdPartyUserModel;

import tech.fenmeria.user.NvwaUserProfile;

/**
 * Besides UserSdkApi, this class implements UserDataSetter, so user JSON can be pushed in through
 * setUserData as well as fetched by the login-style calls; both routes end in parseUser and the
 * same userModel field.
 */
public abstract class AbstractUserClient<T extends LoginUserModel<? extends NvwaUserProfile>> implements UserSdkApi<T>, UserDataSetter {

    /**
     * Last parsed user, shared by every loader and by setUserData; whichever finishes last wins.
     * It becomes null only when the parsed JSON was null or a JSON null literal.
     */
    public T userModel;

    @Override
    public void init(Context context) {
        // Initializes the SDK first, then registers this instance as a LoginManager listener; init
        // is the only place that registration happens, so a client that skips init is never added.
        UserSdk.getInstance().init(context);
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public boolean isInitialized(Context context) {
        // Returns false for any context without consulting the SDK.
        return false;
    }

    @Override
    public void requestToken(String accountId, String secret, WindowEventHandler handler) {
        UserSdk.getInstance().requestPhoneBindCode(accountId, secret, handler);
    }

    @Deprecated
    public boolean isEnabled() {
        return true;
    }


    @Override
    public void setAccountInfo(String accountId, String secret, LifecycleEventHandler handler) {
        UserSdk.getInstance().requestPhoneLoginCode(accountId, secret, handler);
    }

    /**
     * Empty: cancelableCallback is never invoked here, and the same holds for the other empty
     * overrides, so a caller waiting on their callbacks gets no result from this class.
     */
    @Override
    public void onActivityBound(Activity activity, CancelableCallback<T> cancelableCallback) {

    }

    @Override
    public void onSaveState(Bundle outState, UiEventHandler uiEventHandler) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState, ErrorResultCallback<T> errorResultCallback) {

    }

    @Override
    public void removeObserver(@NonNull UserDataObserver observer) {
        UserSdk.getInstance().removeUserDataObserver(observer);
    }


    @Override
    public String getAccessToken() {
        return UserSdk.getInstance().getToken();
    }

    @Override
    public void updateField(@NonNull String field, @NonNull String value, @NonNull SessionEventHandler callback) {
        UserSdk.getInstance().unbindByThirdParty(field, value, callback);
    }


    @Override
    public void loadUserPair(String openId, String openToken, ResponseCallback<T> callback) {
        // On success the JSON is parsed into T and written to userModel before the callback runs,
        // so a getUser call made inside the callback already sees the new model. If the SDK
        // returns null or a JSON null, parseUser yields null: the callback receives null and
        // userModel is cleared, so a later getUser falls back to the SDK profile. The other
        // user-returning loaders below follow this same pattern.
        UserSdk.getInstance().loginByCarrier(openId, openToken, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement data) {
                userModel = parseUser(data, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }

    @Override
    public void bindAccount(String accountId, String password, String userid, SeqResultCallback callback) {
        UserSdk.getInstance().checkOldPhoneReBind(accountId, password, userid, callback);
    }

    /**
     * setPreference, setUserFlag and loadUserInfo all reach UserSdk.getEmailLoginCode and differ
     * only in the handler type they pass.
     */
    @Override
    public void setPreference(@NonNull String key, LoginStateHandler value) {
        UserSdk.getInstance().getEmailLoginCode(key, value);
    }

    @Override
    public void sendVerificationCode(@NonNull String code, @NonNull String userId, @NonNull String ip,
                                     AccountEventHandler handler) {
        UserSdk.getInstance().bindByCarrier(code, userId, ip, handler);
    }

    @Override
    public void requestAuth(String platform, String openid, int status, String userId, RouteEventHandler callback) {
        UserSdk.getInstance().requestNewPhoneReBindCode(platform, openid, status, userId, callback);
    }

    @Override
    public String getAccountName() {
        return UserSdk.getInstance().getSessionId();
    }

    @Override
    public void onTokenRefreshed(ListResultCallback<T> callback, String accessToken, String gender,
                                 String headIcon, String extra, String openId, String nick) {
    }

    @Override
    public void verifyCode(String receiver, String token, String source, StateEventHandler callback) {
        UserSdk.getInstance().checkNewPhoneReBind(receiver, token, source, callback);
    }

    @Override
    public void requestAuthorize(String first, String second, String third, ViewEventHandler handler) {
        UserSdk.getInstance().phoneBind(first, second, third, handler);
    }

    @Override
    public void loginWithPhoneCode(@NonNull String userId, @NonNull String password, @NonNull String extra,
                                  String googleToken, ItemResultCallback<T> callback) {
        // Of the four strings, only googleToken is not marked @NonNull; all four go to the SDK in
        // the order received.
        UserSdk.getInstance().loginWithPhoneCode(userId, password, extra, googleToken, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }

    @Override
    public void onAccountChanged(String userId, ErrorResultCallback<T> callback) {
    }

    /**
     * Three separate SDK checks back the status queries: isReady uses isLoggedIn, isLoggedInNow
     * uses isVerified and isBound uses hasSession, so the three answers can differ at the same
     * moment.
     */
    @Override
    public boolean isReady() {
        return UserSdk.getInstance().isLoggedIn();
    }

    @Override
    public void requestAccountInfo(String area, String number, TimerEventHandler callback) {
        UserSdk.getInstance().requestOldPhoneReBindCode(area, number, callback);
    }

    @Override
    public void queryStatus(@NonNull String openid, String authToken, @NonNull BooleanResultCallback callback) {
        UserSdk.getInstance().checkEmailInfo(openid, authToken, callback);
    }

    @Override
    public void changePassword(@NonNull String userId, @NonNull String oldPassword, @NonNull String newPassword,
                               @NonNull AuthEventHandler handler) {
        UserSdk.getInstance().setPasswordWithPhone(userId, oldPassword, newPassword, handler);
    }

    @Override
    public void onRequestFailed(String first, String second, UiEventHandler handler) {
    }

    @Override
    public void logoff(LogoffCallback callback) {
        UserSdk.getInstance().setListener(callback);
    }

    @Override
    public void addUserListener(PrivacyEventHandler listener) {
        UserSdk.getInstance().setListener(listener);
    }

    @Override
    public void reset() {
        // reset and clearCache act only on the SDK session; userModel keeps its last value, so
        // getUser still returns the old model afterwards.
        UserSdk.getInstance().clearSession();
    }

    @Override
    public void clearCache() {
        UserSdk.getInstance().refreshSession();
    }


    /**
     * Converts the model to JSON and passes it to the SDK cache. Models built by parseUser carry
     * the raw server JSON in originUserModel, and that text is sent instead of re-serializing T,
     * so fields that T does not declare still reach the SDK. Any other T is serialized by Gson
     * from its declared fields.
     */
    @Override
    public void updateUser(@NonNull T t, @Nullable SimpleCallback callback) {
        String json;
        // UserProfileCache is tested first, so a model of both types uses that copy; parseUser
        // fills both fields with the same text anyway.
        if (t instanceof UserProfileCache) {
            json = ((UserProfileCache) t).originUserModel;
        } else if (t instanceof ThirdPartyUserModel) {
            json = ((ThirdPartyUserModel) t).originUserModel;
        } else {
            json = Jsons.getGson().toJson(t);
        }
        // If originUserModel was never set, json is null and Gson's fromJson returns null, so null
        // reaches updateUserModelCache.
        JsonElement jsonElement = Jsons.getGson().fromJson(json, JsonElement.class);
        UserSdk.getInstance().updateUserModelCache(jsonElement, callback);
    }

    @Override
    public void updateFromMap(Map<String, Object> map, ActionCallback callback) {
        // Gson writes the map as a JSON object, for example a map of "nick" to "a" becomes
        // {"nick":"a"}, and the SDK receives that text.
        String json = Jsons.getGson().toJson(map);
        UserSdk.getInstance().updatePartialProfile(json, callback);
    }

    @Override
    public void loadUserAsync(ListResultCallback<T> callback, String accessToken) {
        // Same parse-and-store pattern; here the SDK call takes the handler before the token.
        UserSdk.getInstance().loginByJiguang(new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        }, accessToken);
    }

    @Override
    public void setUserSetting(@NonNull String key, @NonNull String limit, ConfigEventHandler handler) {
        UserSdk.getInstance().setPasswordWithEmail(key, limit, handler);
    }

    @Override
    public void addSession(@NonNull TokenResultCallback callback) {
        UserSdk.getInstance().checkUnbindEmail(callback);
    }

    @Override
    public void loadUserByOpenId(@NonNull String openId, @NonNull String openToken, String userId, ResponseCallback<T> callback) {
        UserSdk.getInstance().loginByMob(openId, openToken, userId, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }

    @Override
    public void loadUserByAccount(ListResultCallback<T> callback, String account, String password) {
        UserSdk.getInstance().loginByFenronia(new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        }, account, password);
    }

    @Override
    public void loadUser(UserModelCallback<T> callback) {
        // Uses JsonResultCallback instead of JsonResultHandler and reports success through
        // UserModelCallback.onSuccess rather than onSuccess2.
        UserSdk.getInstance().checkLogin(new JsonResultCallback() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess(userModel);
            }
        });
    }

    @Override
    public void loadUserById(int type, DataResultCallback<T> callback) {
        UserSdk.getInstance().requestVersion(type, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }


    /**
     * Shared by every loader, getUser and setUserData. It turns SDK JSON into T and attaches the
     * raw JSON so updateUser can later send it back unchanged.
     */
    private T parseUser(JsonElement json, Class<T> userModelClass) {
        // Both a Java null and a JSON null literal yield null, which callers then store in
        // userModel.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Gson builds the instance from the element's JSON text; the class argument decides which
        // concrete type is created.
        T t = Jsons.getGson().fromJson(json.toString(), userModelClass);
        // Keep the raw JSON next to the parsed model
        if (t instanceof UserProfileCache) {
            ((UserProfileCache) t).originUserModel = Jsons.getGson().toJson(json);
        }
        // A separate if, not an else-if, so a model implementing both types gets the raw JSON in
        // each field.
        if (t instanceof ThirdPartyUserModel) {
            ((ThirdPartyUserModel) t).originUserModel = Jsons.getGson().toJson(json);
        }
        return t;
    }

    /**
     * Must return a non-null class; Gson needs it because T is erased at runtime and cannot be
     * instantiated from the type parameter.
     */
    @NonNull
    public abstract Class<T> getUserClass();

    @Override
    public T getUser() {
        // The cached model wins even if the SDK profile has changed since, until a loader or
        // setUserData replaces it.
        if (userModel != null) {
            return userModel;
        }
        // The fallback result is not stored in userModel, so each call made while the cache is
        // empty parses the SDK profile again.
        JsonElement json = UserSdk.getInstance().getUserProfile();
        return parseUser(json, getUserClass());
    }

    @Override
    public void setUserFlag(@NonNull String localKey, @NonNull ShareEventHandler shareEventHandler) {
        UserSdk.getInstance().getEmailLoginCode(localKey, shareEventHandler);
    }

    @Override
    public void queryUserInfo(@NonNull String value, @NonNull CarrierEventHandler handler) {
        UserSdk.getInstance().getVerifyCodeWithEmail(value, handler);
    }

    @Override
    public void loadUserWithCallback(@NonNull String localKey, @NonNull String authKey, PageResultCallback<T> callback) {
        UserSdk.getInstance().loginWithEmailCodeOnly(localKey, authKey, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }

    @Override
    public void addObserver(@NonNull UserDataObserver userDataObserver) {
        UserSdk.getInstance().addUserDataObserver(userDataObserver);
    }

    @Override
    public void addStateListener(ValidateCallback listener) {
        UserSdk.getInstance().addLoginListener(listener);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isBound() {
        return UserSdk.getInstance().hasSession();
    }

    public void onError(BaseEventHandler baseEventHandler) {

    }

    @Override
    public void refresh() {
        UserSdk.getInstance().ensureReady();

    }

    @Override
    public void saveUserPreference(@NonNull String key, @NonNull String value,
                                   @NonNull DeviceEventHandler deviceEventHandler) {
        UserSdk.getInstance().bindEmailByThirdParty(key, value, deviceEventHandler);
    }

    @Override
    public void requestVerifyCode(@NonNull String key, @NonNull String value, @NonNull LifecycleEventHandler handler) {
        UserSdk.getInstance().requestVerifyCodeWithPhone(key, value, handler);
    }

    @Override
    public void loginWithToken(@NonNull String openId, @NonNull String openToken, String thirdToken,
                               @NonNull BooleanListener callback) {
        UserSdk.getInstance().checkPhoneInfo(openId, openToken, thirdToken, callback);
    }


    @Override
    public void loadUserInfo(String authToken, CarrierEventHandler handler) {
        UserSdk.getInstance().getEmailLoginCode(authToken, handler);
    }


    /**
     * fetchUser and updateFromMap both reach updatePartialProfile: fetchUser passes its string as
     * is, while updateFromMap first turns its map into JSON.
     */
    @Override
    public void fetchUser(String userId, ActionCallback handler) {
        UserSdk.getInstance().updatePartialProfile(userId, handler);
    }

    @Override
    public void verifyEmailCode(@NonNull String phoneNumber, @NonNull String code, NetworkEventHandler callback) {
        UserSdk.getInstance().verifyEmailCode(phoneNumber, code, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, String source, ItemResultCallback<T> callback) {
        UserSdk.getInstance().loginWithPhoneCodeOnly(phone, code, source, new JsonResultHandler() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }

            @Override
            public void onSuccess2(JsonElement json) {
                userModel = parseUser(json, getUserClass());
                callback.onSuccess2(userModel);
            }
        });
    }

    @Override
    public void checkBinding(@NonNull String openId, @NonNull String openToken, @NonNull String channel,
                             PayEventHandler handler) {
        UserSdk.getInstance().verifyPhoneCode(openId, openToken, channel, handler);
    }

    @Override
    public void onConfigChanged(ExtendedEventHandler event) {

    }

    @Override
    public boolean isLoggedInNow() {
        return UserSdk.getInstance().isVerified();
    }

    @Override
    public long getUid() {
        return UserSdk.getInstance().getUid();
    }

    @Override
    public void setUserData(JsonElement userData) {
        // Replaces the cached model outright; a null or JSON-null argument clears it.
        userModel = parseUser(userData, getUserClass());
    }
}
