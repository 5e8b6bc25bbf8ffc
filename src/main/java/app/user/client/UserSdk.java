/*
 * Exposes one facade whose methods mostly fetch a singleton manager and pass their arguments
 * straight through. account.api.LoginManager serves local session state such as uid, token, login
 * result and logout. app.sdk.user.login.LoginManager, EmailLoginManager, PhoneAccountManager,
 * CarrierLoginManager and VisitorLogin serve login, binding and verification-code requests.
 * Results reach the caller only through the handler it supplies, and the facade keeps no state
 * beyond the shared instance and the initialized flag. Every login entry point except
 * loginByThirdParty first calls ensureReady, which logs out through account.api.LoginManager
 * before the new request is issued. init stores the context in AppContext on its first call; later
 * calls only log an error.
 */
package app.user.client;

import android.content.Context;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.api.ListenerHub;
import account.api.LoginManager;

import app.auth.PhoneAccountManager;
import q.a.i0.callback.UserDataObserver;
import app.carrier.CarrierLoginManager;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.error.ErrorMessages;
import app.login.callback.AccountEventHandler;
import app.login.callback.AuthEventHandler;
import app.login.callback.BooleanListener;
import app.login.callback.BooleanResultCallback;
import app.login.callback.CarrierEventHandler;
import app.login.callback.ConfigEventHandler;
import app.login.callback.DeviceEventHandler;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.LoginStateHandler;
import app.login.callback.LogoffCallback;
import app.login.callback.NetworkEventHandler;
import app.login.callback.PayEventHandler;
import app.login.callback.RouteEventHandler;
import app.login.callback.SeqResultCallback;
import app.login.callback.SessionEventHandler;
import app.login.callback.ShareEventHandler;
import app.login.callback.ShareStateHandler;
import app.login.callback.SocialEventHandler;
import app.login.callback.StateEventHandler;
import app.login.callback.TimerEventHandler;
import app.login.callback.TokenResultCallback;
import app.login.callback.ViewEventHandler;
import app.login.callback.WindowEventHandler;
import app.login.email.EmailLoginManager;
import app.login.event2.InitEvent;
import app.login.request.OAuthLoginRequest;
import app.login.request.OneClickLoginRequest;
import app.login.request.ThirdPartyLoginRequest;
import app.listeners.json.JsonResultCallback;
import app.listeners.json.JsonResultHandler;
import app.tracker.TrackerManager;
import app.user.AppContext;
import app.user.model.ActionCallback;
import app.user.model.BaseUserManager;
import app.user.model.SessionInfo;
import app.user.model.SimpleCallback;
import app.user.model.ValidateCallback;
import app.visitor.VisitorLogin;
import app.atom.model.AtomManager;
import app.log.IkLog;

/**
 * 面向应用开发者提供用户信息管理相关接口的门面类。
 */
public class UserSdk {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static final UserSdk instance = new UserSdk();
    /**
     * Public and mutable. init reads it to reject a repeat call and sets it true before any other
     * setup, so an exception later in init still leaves it true.
     */
    public boolean initialized = false;

    public static UserSdk getInstance() {
        return instance;
    }

    /**
     * Answers from LoginManager.isPhoneBind(), not from isLogin(). For the login state that
     * checkLogin and init rely on, use hasSession.
     */
    public boolean isLoggedIn() {
        LoginManager manager = LoginManager.getInstance();
        return manager.isPhoneBind();
    }

    /**
     * Returns LoginManager.isWechatBind() unchanged.
     */
    public boolean isVerified() {
        LoginManager manager = LoginManager.getInstance();
        return manager.isWechatBind();
    }

    /**
     * Delegates to localLogout; compare ensureReady, which calls logout, and clearSession, which
     * calls clearUserData.
     */
    public void refreshSession() {
        LoginManager manager = LoginManager.getInstance();
        manager.localLogout();
    }

    /**
     * Calls ensureReady first, so the current account is logged out before the request starts; the
     * outcome arrives only through the handler.
     */
    public void loginByJiguang(JsonResultHandler result, String platform) {
        ensureReady();
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.loginByJiguang(result, platform);
    }

    public void loginByMob(String phone, String code, String type, JsonResultHandler result) {
        ensureReady();
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.loginByMob(phone, code, type, result);
    }

    /**
     * Forwards to EmailLoginManager even though the first parameter is named phone; type is passed
     * through unchanged and may be null.
     */
    public void loginWithPassword(@NonNull String phone, @NonNull String password, String type, @NonNull JsonResultHandler result) {
        ensureReady();
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.loginWithPassword(phone, password, type, result);
    }

    /**
     * Parameter order differs from loginWithPhoneCodeOnly: here it is code, scene, phone, and
     * there it is code, phone, scene. Each forwards in the order it received.
     */
    public void loginWithPhoneCode(@NonNull String code, @NonNull String scene, @NonNull String phone, String channel, JsonResultHandler result) {
        ensureReady();
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.loginWithPhoneCode(code, scene, phone, channel, result);
    }

    public void loginByCarrier(@NonNull String code, @NonNull String operator, @NonNull JsonResultHandler result) {
        ensureReady();
        CarrierLoginManager manager = CarrierLoginManager.getInstance();
        manager.loginByCarrier(code, operator, result);
    }

    public void loginWithPhoneCodeOnly(String code, String phone, String scene, JsonResultHandler result) {
        ensureReady();
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.loginWithPhoneCodeOnly(code, phone, scene, result);
    }

    public void loginByFenronia(JsonResultHandler result, String operator, String code) {
        ensureReady();
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.loginByFenronia(result, operator, code);
    }

    /**
     * Does not call ensureReady, unlike the other login methods, so any current session is not
     * logged out before this request.
     */
    public void loginByThirdParty(ThirdPartyLoginRequest request, JsonResultHandler result) {
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.loginByThirdParty(request, result);
    }

    /**
     * Arguments are passed in this order, unchanged, to app.sdk.user.login.LoginManager.loginByPlatform.
     */
    public void loginByPlatform(JsonResultHandler result, String type, String provider, String source, String unionId, String channel, String appKey) {
        ensureReady();
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.loginByPlatform(result, type, provider, source, unionId, channel, appKey);
    }

    /**
     * Forwards only channel and scene; no address is passed from here.
     */
    public void loginWithEmailCodeOnly(String channel, String scene, JsonResultHandler result) {
        ensureReady();
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.loginWithEmailCodeOnly(channel, scene, result);
    }

    /**
     * Calls PhoneAccountManager.logoff with the given callback; nothing is stored in this facade.
     */
    public void setListener(LogoffCallback signInListener) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.logoff(signInListener);
    }

    /**
     * Calls logout on account.api.LoginManager. Each login method that starts with it therefore
     * ends the current session first, and calling it on its own also logs out.
     */
    public void ensureReady() {
        LoginManager manager = LoginManager.getInstance();
        manager.logout();
    }

    /**
     * Binding and rebinding methods read the uid from LoginManager.getUid() at call time, so they
     * act on whichever account LoginManager holds then.
     */
    public void phoneBind(String phone, String area, String code, ViewEventHandler callback) {
        LoginManager manager = LoginManager.getInstance();
        long uid = manager.getUid();
        PhoneAccountManager accountManager = PhoneAccountManager.getInstance();
        // area is passed before phone, the reverse of this method's parameter order, and uid is
        // appended after code.
        accountManager.phoneBind(area, phone, code, uid, callback);
    }

    public void checkNewPhoneReBind(String param1, String param2, String param3, StateEventHandler result) {
        LoginManager manager = LoginManager.getInstance();
        long uid = manager.getUid();
        PhoneAccountManager accountManager = PhoneAccountManager.getInstance();
        accountManager.checkNewPhoneReBind(param1, param2, param3, uid, result);
    }

    public void checkOldPhoneReBind(String paramString1, String paramString2, String paramString3, SeqResultCallback handler) {
        LoginManager manager = LoginManager.getInstance();
        long l = manager.getUid();
        PhoneAccountManager manager1 = PhoneAccountManager.getInstance();
        manager1.checkOldPhoneReBind(paramString1, paramString2, paramString3, l, handler);
    }

    public void addUserDataObserver(@NonNull UserDataObserver observer) {
        ListenerHub hub = ListenerHub.getInstance();
        hub.addListener(observer);
    }

    public void setPasswordWithEmail(@NonNull String email, @NonNull String password, ConfigEventHandler configEventHandler) {
        EmailLoginManager emailLoginManager = EmailLoginManager.getInstance();
        emailLoginManager.setPasswordWithEmail(email, password, configEventHandler);
    }

    /**
     * The first parameter is named email but is forwarded first to
     * PhoneAccountManager.setPasswordWithPhone, together with password and code.
     */
    public void setPasswordWithPhone(@NonNull String email, @NonNull String password, @NonNull String code, AuthEventHandler authEventHandler) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.setPasswordWithPhone(email, password, code, authEventHandler);
    }

    public void bindByCarrier(@NonNull String paramString1, @NonNull String paramString2, @NonNull String paramString3, AccountEventHandler handler) {
        CarrierLoginManager manager = CarrierLoginManager.getInstance();
        manager.bindByCarrier(paramString1, paramString2, paramString3, handler);
    }

    public void removeUserDataObserver(@NonNull UserDataObserver observer) {
        ListenerHub hub = ListenerHub.getInstance();
        hub.removeListener(observer);
    }

    /**
     * Forwards to unbindByThirdParty on app.sdk.user.login.LoginManager, not to a bind call; the
     * request object is passed unchanged.
     */
    public void bindDevice(OAuthLoginRequest request, SocialEventHandler handler) {
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.unbindByThirdParty(request, handler);
    }

    /**
     * Uses EmailLoginManager, not the app.sdk.user.login.LoginManager that bindByThirdParty on
     * this class uses.
     */
    public void unbindByThirdParty(String param1, String param2, SessionEventHandler handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.unbindByThirdParty(param1, param2, handler);
    }

    public void updatePartialProfile(String content, ActionCallback result) {
        LoginManager manager = LoginManager.getInstance();
        manager.updatePartialProfile(content, result);
    }

    public void bindByOneClick(OneClickLoginRequest request,SocialEventHandler socialEventHandler){
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.bindByOneClick(request,socialEventHandler);
    }

    /**
     * obj must be non-null; callback may be null and is passed on as is.
     */
    public void updateUserModelCache(@NonNull JsonElement obj, @Nullable SimpleCallback callback) {
        LoginManager manager = LoginManager.getInstance();
        manager.updateUserModelCache(obj,callback);
    }

    public void bindByThirdParty(OAuthLoginRequest request,SocialEventHandler socialEventHandler){
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.bindByThirdParty(request,socialEventHandler);
    }

    public void verifyEmailCode(@NonNull String param1, @NonNull String param2, @NonNull NetworkEventHandler handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.verifyEmailCode(param1, param2, handler);
    }

    /**
     * Calls EmailLoginManager.bindByThirdParty, a different manager from the one bindByThirdParty
     * on this class uses.
     */
    public void bindEmailByThirdParty(String account, String token, DeviceEventHandler handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.bindByThirdParty(account, token, handler);
    }

    public void verifyPhoneCode(@NonNull String paramString1, @NonNull String paramString2, @NonNull String paramString3, @NonNull PayEventHandler handler) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.verifyPhoneCode(paramString1, paramString2, paramString3, handler);
    }

    /**
     * Always supplies the fixed type "email"; compare checkUnbind, where the caller chooses the
     * value and app.sdk.user.login.LoginManager receives it.
     */
    public void checkUnbindEmail(TokenResultCallback handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.checkUnbindEmail("email", handler);
    }

    /**
     * Calls ensureReady, then VisitorLogin.login with the version number, so the current session
     * is logged out before the visitor login starts.
     */
    public void requestVersion(int version, JsonResultHandler handler) {
        ensureReady();
        VisitorLogin manager = VisitorLogin.getInstance();
        manager.login(version, handler);
    }

    public void checkEmailInfo(@NonNull String email, String scene, @NonNull BooleanResultCallback handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.checkEmailInfo(email, scene, handler);
    }

    public void checkPhoneInfo(@NonNull String code, @NonNull String phone, String scene, @NonNull BooleanListener listener) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.checkPhoneInfo(code, phone, scene, listener);
    }

    /**
     * No listener list is involved: PhoneAccountManager.checkSession runs once with this callback.
     * init also calls it, with empty handlers.
     */
    public void addLoginListener(ValidateCallback callback) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.checkSession(callback);
    }

    public void checkUnbind(String param, TokenResultCallback handler) {
        app.sdk.user.login.LoginManager manager = app.sdk.user.login.LoginManager.getInstance();
        manager.checkUnbind(param, handler);
    }

    public void clearSession() {
        LoginManager manager = LoginManager.getInstance();
        manager.clearUserData();
    }

    /**
     * When hasSession is false, fails immediately without any request. Otherwise it fetches the
     * login result for the current uid.
     */
    public void checkLogin(JsonResultCallback callback) {
        if (!this.hasSession()) {
            // -10034 is the error code the caller receives for the no-session case, with the
            // message taken from ErrorMessages.
            callback.onFailure(new ErrorInfo(-10034, ErrorMessages.getNotLoggedInMessage()));
            return;
        }

        LoginManager manager = LoginManager.getInstance();
        long l = this.getUid();
        manager.fetchLoginResult(l, callback);
    }

    /**
     * The three overloads differ only in callback type. Each wraps the callback in a
     * ShareStateHandler that forwards onSuccess and onFailure without a null check, so callback
     * must not be null. A bare null argument does not compile because the overload is ambiguous.
     */
    public void getEmailLoginCode(String code, final ShareEventHandler callback) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.getEmailLoginCode(code, new ShareStateHandler() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo info) {
                callback.onFailure(info);
            }
        });
    }

    public void getEmailLoginCode(String code, final CarrierEventHandler callback) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.getEmailLoginCode(code, new ShareStateHandler() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo info) {
                callback.onFailure(info);
            }
        });
    }

    public void getEmailLoginCode(String code, final LoginStateHandler callback) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.getEmailLoginCode(code, new ShareStateHandler() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(ErrorInfo info) {
                callback.onFailure(info);
            }
        });
    }

    public void requestNewPhoneReBindCode(String param1, String param2, int param3, String param4, RouteEventHandler handler) {
        LoginManager manager = LoginManager.getInstance();
        long l = manager.getUid();
        PhoneAccountManager accountManager = PhoneAccountManager.getInstance();
        // uid is placed third, between param2 and param3, so the manager receives a different
        // order from this method's parameters.
        accountManager.requestNewPhoneReBindCode(param1, param2, l, param3, param4, handler);
    }

    public void requestOldPhoneReBindCode(String param1, String param2, TimerEventHandler handler) {
        LoginManager manager = LoginManager.getInstance();
        long l = manager.getUid();
        PhoneAccountManager accountManager = PhoneAccountManager.getInstance();
        accountManager.requestOldPhoneReBindCode(param1, param2, l, handler);
    }

    /**
     * Returns LoginManager.getPhone(), not getLoginSessionId; getToken returns the latter.
     */
    public String getSessionId() {
        LoginManager manager = LoginManager.getInstance();
        return manager.getPhone();
    }

    public void requestPhoneBindCode(String code, String phone, WindowEventHandler handler) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.requestPhoneBindCode(code, phone, handler);
    }

    public void requestPhoneLoginCode(String code, String phone, LifecycleEventHandler handler) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.requestPhoneLoginCode(code, phone, handler);
    }

    /**
     * The value comes from getLoginSessionId; init stores it in AtomManager together with the uid.
     */
    public String getToken() {
        LoginManager manager = LoginManager.getInstance();
        return manager.getLoginSessionId();
    }

    public long getUid() {
        LoginManager manager = LoginManager.getInstance();
        return manager.getUid();
    }

    /**
     * Returns the login result held by account.api.LoginManager as a JsonElement.
     */
    public JsonElement getUserProfile() {
        LoginManager manager = LoginManager.getInstance();
        return manager.getLoginResult();
    }

    public void getVerifyCodeWithEmail(@NonNull String email, CarrierEventHandler handler) {
        EmailLoginManager manager = EmailLoginManager.getInstance();
        manager.getVerifyCodeWithEmail(email, handler);
    }

    /**
     * Here phone comes before code, the reverse of requestPhoneLoginCode and requestPhoneBindCode.
     */
    public void requestVerifyCodeWithPhone(@NonNull String phone, @NonNull String code, LifecycleEventHandler handler) {
        PhoneAccountManager manager = PhoneAccountManager.getInstance();
        manager.requestVerifyCodeWithPhone(phone, code, handler);
    }

    public void init(Context context){
        // A second call only logs an error and returns, so the context, session parameters and
        // tracking event are set up once per process.
        boolean result = this.initialized;
        if (result) {
            IkLog.logError(BaseUserManager.LOG_TAG, "NvaUserSdk", "=========== 请勿充重复初始化UserSdk ! ==========");
        } else {
            IkLog.logInfo(BaseUserManager.LOG_TAG, "[init]");
            // The flag is set before the context is stored, so if a later step throws, initialized
            // stays true and init cannot be retried.
            result = true;
            this.initialized = result;
            AppContext.setContext(context);
            // Only when a session already exists are its uid and token pushed to AtomManager and
            // the session checked.
            boolean session = this.hasSession();
            if (session) {
                AtomManager atomManager2 = AtomManager.getInstance();
                // The uid is converted to decimal text, so uid 42 goes in as "42" next to the
                // token from getToken; apply() commits the parameter set.
                atomManager2.newParams().putUserSession(String.valueOf(this.getUid()), this.getToken()).apply();

                // Starts a session check with no-op handlers, so its outcome is ignored and init
                // does not wait for it.
                this.addLoginListener(new ValidateCallback() {
                    @Override
                    public void onSuccess(SessionInfo sessionInfo) {
                        // no-op
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        // no-op
                    }
                });
            }
            // Tracked on every first init, whether or not a session exists.
            TrackerManager.getInstance().track(new InitEvent());
        }
    }

    /**
     * Supplies the login state that checkLogin and init use, unlike isLoggedIn, which reports
     * phone binding.
     */
    public boolean hasSession() {
        LoginManager manager = LoginManager.getInstance();
        return manager.isLogin();
    }
}
