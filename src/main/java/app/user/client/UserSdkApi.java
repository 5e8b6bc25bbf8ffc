/*
 * Declares a generic user-account contract whose type parameter fixes the concrete login model
 * that getUser returns and the typed callbacks deliver. The other operations report through
 * untyped event-handler interfaces. The interface holds no state or default methods, so an
 * implementation decides how each call maps onto managers. Ten members are deprecated, among them
 * Activity, Bundle and configuration hooks, isLocked, and an isInitialized variant that takes a
 * Context. They sit alongside the non-deprecated init, isReady and isLoggedInNow.
 */
package app.user.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import q.a.i0.callback.UserDataObserver;
import app.user.model.ActionCallback;
import app.user.model.LoginUserModel;
import app.user.model.SimpleCallback;
import app.user.model.UserModelCallback;
import app.user.model.ValidateCallback;
import app.login.callback.AccountEventHandler;
import app.login.callback.AuthEventHandler;
import app.login.callback.BooleanListener;
import app.login.callback.BooleanResultCallback;
import app.login.callback.CancelableCallback;
import app.login.callback.CarrierEventHandler;
import app.login.callback.ConfigEventHandler;
import app.login.callback.DataResultCallback;
import app.login.callback.DeviceEventHandler;
import app.login.callback.ErrorResultCallback;
import app.login.callback.ExtendedEventHandler;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.ListResultCallback;
import app.login.callback.LoginStateHandler;
import app.login.callback.LogoffCallback;
import app.login.callback.NetworkEventHandler;
import app.login.callback.PageResultCallback;
import app.login.callback.PayEventHandler;
import app.login.callback.PrivacyEventHandler;
import app.login.callback.ResponseCallback;
import app.login.callback.RouteEventHandler;
import app.login.callback.SeqResultCallback;
import app.login.callback.SessionEventHandler;
import app.login.callback.ShareEventHandler;
import app.login.callback.StateEventHandler;
import app.login.callback.TimerEventHandler;
import app.login.callback.TokenResultCallback;
import app.login.callback.UiEventHandler;
import app.login.callback.ViewEventHandler;
import app.login.callback.WindowEventHandler;
import tech.fenmeria.user.NvwaUserProfile;

/**
 * T must be a LoginUserModel over some profile subtype, so getUser and every generic callback
 * share one model type.
 */
public interface UserSdkApi<T extends LoginUserModel<? extends NvwaUserProfile>> {
    String getAccessToken();
    void requestAuth(String account, String token, int type, String clientId, RouteEventHandler handler);
    @Deprecated
    void onAccountChanged(String account, ErrorResultCallback<T> callback);
    void requestAuthorize(String account, String token, String secureKey, ViewEventHandler handler);
    boolean isBound();
    /**
     * model is required; callback is marked nullable, so an implementation must accept being given
     * no callback.
     */
    void updateUser(@NonNull T model, @Nullable SimpleCallback callback);
    @Deprecated
    void onRequestFailed(String account, String token, UiEventHandler handler);
    void queryUserInfo(String account, CarrierEventHandler handler);
    /**
     * Deprecated. The six values after the callback are all strings, so the compiler cannot catch
     * swapped arguments and callers must keep this exact order.
     */
    @Deprecated
    void onTokenRefreshed(ListResultCallback<T> callback, String accessToken, String refreshToken, String expireTimeStr, String userId, String userChannel, String otherInfo);
    void setUserSetting(@NonNull String account, @NonNull String token, ConfigEventHandler handler);
    void loadUser(UserModelCallback<T> callback);
    void logoff(LogoffCallback callback);
    /**
     * Deprecated state hook taking an Android Bundle. It reports through a typed callback, while
     * onSaveState reports through an untyped handler.
     */
    @Deprecated
    void onRestoreState(Bundle paramBundle, ErrorResultCallback<T> callback);
    void reset();
    @Deprecated
    void onSaveState(Bundle paramBundle, UiEventHandler handler);
    void addStateListener(ValidateCallback callback);
    void loadUserByAccount(ListResultCallback<T> callback, String account, String token);
    void loadUserInfo(@NonNull String account, CarrierEventHandler handler);
    void setUserFlag(@NonNull String account, @NonNull ShareEventHandler handler);
    void loadUserPair(String account, String token, ResponseCallback<T> callback);
    void updateField(@NonNull String account, @NonNull String token, @NonNull SessionEventHandler handler);
    void loadUserWithCallback(@NonNull String account, @NonNull String token, PageResultCallback<T> callback);
    void saveUserPreference(@NonNull String account, @NonNull String token, @NonNull DeviceEventHandler handler);
    void clearCache();
    void addSession(@NonNull TokenResultCallback handler);
    void sendVerificationCode(@NonNull String account, @NonNull String secureKey, @NonNull String token, AccountEventHandler handler);
    void refresh();
    void loginWithToken(@NonNull String account, @NonNull String token, String clientId, @NonNull BooleanListener listener);
    String getAccountName();
    void setPreference(@NonNull String account, @NonNull LoginStateHandler handler);
    void loginByPhone(String account, String sessionId, String password, ItemResultCallback<T> callback);
    /**
     * Takes a raw map of String to Object, unlike updateUser, which takes the typed model.
     */
    void updateFromMap(Map<String, Object> obj, ActionCallback callback);
    /**
     * Identifies the user by an int, while getUid returns a long.
     */
    void loadUserById(int paramInt, DataResultCallback<T> callback);
    /**
     * Deprecated; ties the call to an Activity and reports through a cancelable typed callback.
     */
    @Deprecated
    void onActivityBound(Activity activity, CancelableCallback<T> callback);
    void checkBinding(@NonNull String account, @NonNull String secureKey, @NonNull String token, @NonNull PayEventHandler handler);
    /**
     * Deprecated; takes a Context, unlike isReady, which takes no arguments.
     */
    @Deprecated
    boolean isInitialized(Context context);
    void loginWithPhoneCode(@NonNull String account, @NonNull String secureKey, @NonNull String token, String clientId, ItemResultCallback<T> callback);
    void fetchUser(String account, ActionCallback callback);
    /**
     * Returns a primitive long, so the no-user case must be represented by some number rather than
     * null.
     */
    long getUid();
    void loadUserByOpenId(@NonNull String account, @NonNull String token, String scene, ResponseCallback<T> callback);
    void bindAccount(String account, String token, String category, SeqResultCallback callback);
    /**
     * The only non-deprecated member that takes a Context; no order of calls against the other
     * members is declared here.
     */
    void init(Context context);
    void verifyEmailCode(@NonNull String account, @NonNull String token, @NonNull NetworkEventHandler handler);
    @Deprecated
    void addUserListener(PrivacyEventHandler handler);
    @Deprecated
    boolean isLocked();
    boolean isReady();
    void queryStatus(@NonNull String account, String token, @NonNull BooleanResultCallback callback);
    void requestVerifyCode(@NonNull String account, @NonNull String token, LifecycleEventHandler handler);
    boolean isLoggedInNow();
    void requestToken(String account, String token, WindowEventHandler handler);
    void changePassword(@NonNull String account, @NonNull String sessionId, @NonNull String password, AuthEventHandler handler);
    /**
     * addObserver and removeObserver both take a non-null UserDataObserver, so an observer
     * registered here can be handed back to remove it.
     */
    void addObserver(@NonNull UserDataObserver observer);
    void verifyCode(String account, String sessionId, String password, StateEventHandler handler);
    void loadUserAsync(ListResultCallback<T> callback, String account);
    /**
     * Returns the model as T with no nullability annotation, so callers cannot assume a non-null
     * result.
     */
    T getUser();
    @Deprecated
    void onConfigChanged(ExtendedEventHandler handler);
    void requestAccountInfo(String account, String token, TimerEventHandler handler);
    void removeObserver(@NonNull UserDataObserver observer);
    void setAccountInfo(String account, String token, LifecycleEventHandler handler);
}
