package app.user.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import f.b.l0;
import f.b.n0;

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
 * Contract for a user SDK that is generic over the login model T, whose profile type extends
 * NvwaUserProfile. Callbacks typed with T receive that model, and getUser returns it.
 */
public interface UserSdkApi<T extends LoginUserModel<? extends NvwaUserProfile>> {
    String getAccessToken();
    void requestAuth(String account, String token, int type, String clientId, RouteEventHandler handler);
    /**
     * Deprecated members remain part of the interface, so every implementation must still provide
     * them.
     */
    @Deprecated
    void onAccountChanged(String account, ErrorResultCallback<T> callback);
    void requestAuthorize(String account, String token, String secureKey, ViewEventHandler handler);
    boolean isBound();
    /**
     * Takes the whole model T. updateFromMap and updateField take partial data instead.
     */
    void updateUser(@l0 T model, @n0 SimpleCallback callback);
    @Deprecated
    void onRequestFailed(String account, String token, UiEventHandler handler);
    void queryUserInfo(String account, CarrierEventHandler handler);
    @Deprecated
    void onTokenRefreshed(ListResultCallback<T> callback, String accessToken, String refreshToken, String expireTimeStr, String userId, String userChannel, String otherInfo);
    void setUserSetting(@l0 String account, @l0 String token, ConfigEventHandler handler);
    void loadUser(UserModelCallback<T> callback);
    void logoff(LogoffCallback callback);
    @Deprecated
    void onRestoreState(Bundle paramBundle, ErrorResultCallback<T> callback);
    void reset();
    @Deprecated
    void onSaveState(Bundle paramBundle, UiEventHandler handler);
    void addStateListener(ValidateCallback callback);
    void loadUserByAccount(ListResultCallback<T> callback, String account, String token);
    void loadUserInfo(@l0 String account, CarrierEventHandler handler);
    void setUserFlag(@l0 String account, @l0 ShareEventHandler handler);
    void loadUserPair(String account, String token, ResponseCallback<T> callback);
    void updateField(@l0 String account, @l0 String token, @l0 SessionEventHandler handler);
    void loadUserWithCallback(@l0 String account, @l0 String token, PageResultCallback<T> callback);
    void saveUserPreference(@l0 String account, @l0 String token, @l0 DeviceEventHandler handler);
    void clearCache();
    void addSession(@l0 TokenResultCallback handler);
    void sendVerificationCode(@l0 String account, @l0 String secureKey, @l0 String token, AccountEventHandler handler);
    void refresh();
    void loginWithToken(@l0 String account, @l0 String token, String clientId, @l0 BooleanListener listener);
    String getAccountName();
    void setPreference(@l0 String account, @l0 LoginStateHandler handler);
    void loginByPhone(String account, String sessionId, String password, ItemResultCallback<T> callback);
    void updateFromMap(Map<String, Object> obj, ActionCallback callback);
    /**
     * Looks a user up by an int, while getUid returns a long.
     */
    void loadUserById(int paramInt, DataResultCallback<T> callback);
    @Deprecated
    void onActivityBound(Activity activity, CancelableCallback<T> callback);
    void checkBinding(@l0 String account, @l0 String secureKey, @l0 String token, @l0 PayEventHandler handler);
    /**
     * Deprecated, and it takes a Context. isReady takes no argument.
     */
    @Deprecated
    boolean isInitialized(Context context);
    void loginWithPhoneCode(@l0 String account, @l0 String secureKey, @l0 String token, String clientId, ItemResultCallback<T> callback);
    void fetchUser(String account, ActionCallback callback);
    long getUid();
    void loadUserByOpenId(@l0 String account, @l0 String token, String scene, ResponseCallback<T> callback);
    void bindAccount(String account, String token, String category, SeqResultCallback callback);
    /**
     * Receives the Context for the implementation. It is not deprecated, unlike isInitialized.
     */
    void init(Context context);
    void verifyEmailCode(@l0 String account, @l0 String token, @l0 NetworkEventHandler handler);
    @Deprecated
    void addUserListener(PrivacyEventHandler handler);
    @Deprecated
    boolean isLocked();
    boolean isReady();
    void queryStatus(@l0 String account, String token, @l0 BooleanResultCallback callback);
    void requestVerifyCode(@l0 String account, @l0 String token, LifecycleEventHandler handler);
    boolean isLoggedInNow();
    void requestToken(String account, String token, WindowEventHandler handler);
    void changePassword(@l0 String account, @l0 String sessionId, @l0 String password, AuthEventHandler handler);
    /**
     * Observers added here are removed through removeObserver with the same instance.
     */
    void addObserver(@l0 UserDataObserver observer);
    void verifyCode(String account, String sessionId, String password, StateEventHandler handler);
    void loadUserAsync(ListResultCallback<T> callback, String account);
    /**
     * Returns the current model typed as T, so no cast is needed at call sites.
     */
    T getUser();
    @Deprecated
    void onConfigChanged(ExtendedEventHandler handler);
    void requestAccountInfo(String account, String token, TimerEventHandler handler);
    void removeObserver(@l0 UserDataObserver observer);
    void setAccountInfo(String account, String token, LifecycleEventHandler handler);
}
