package app.user.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.login.callback.ItemResultCallback;
import app.login.callback.AuthEventHandler;
import app.login.callback.PayEventHandler;
import app.login.callback.CancelableCallback;
import app.login.callback.ListResultCallback;
import app.login.callback.DataResultCallback;
import app.login.callback.ExtendedEventHandler;
import app.login.callback.BaseEventHandler;
import app.login.callback.ErrorResultCallback;
import app.login.callback.RouteEventHandler;
import app.login.callback.StateEventHandler;
import app.login.callback.TimerEventHandler;
import app.login.callback.SeqResultCallback;
import app.login.callback.WindowEventHandler;
import app.login.callback.ViewEventHandler;
import app.login.callback.BooleanListener;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.PrivacyEventHandler;
import app.login.callback.ResponseCallback;
import app.login.callback.BooleanResultCallback;
import app.login.callback.CarrierEventHandler;
import app.login.callback.UiEventHandler;
import app.user.model.callback.BindQueryHandler;
import app.user.model.callback.PhoneBindHandler;
import q.a.i0.callback.UserDataObserver;

import org.json.JSONObject;

/**
 * generic interface of the User SDK
 *
 */
public   interface  UserApi<T extends LoginUserModel> {



    /**
     * 设置监听
     * @param listener
     */
    void  setUserListener( PrivacyEventHandler listener);
    /**
     * init the resource
     *
     * @param context     used to access resource
     * @param modelClazz  response data holder class
     */
    void init(Context context, Class<T> modelClazz);

    /**
     * 添加关于session的监听器
     * @param listener
     */
    void  addValidateListener(ValidateCallback listener);

    /**
     * 添加 加屏相关的监听器
     * @param listener
     */
    void  addLoginListener(UserModelCallback<T> listener);


    /**
     * 重新给新的 sdk添加监听
     * @param listener
     */
    void addSdkListener(@NonNull UserDataObserver listener);

    /**
     * 设置监听
     * @param listener
     */
    void setSdkListener(@NonNull UserDataObserver listener);


    /**
     * get current profile
     */
    T getProfile();

    /**
     * Get current sid
     */
    String  getSid();

    /**
     * return current user's token
     */
    String getToken();

    /**
     * Get current uid
     *
     * @return uid
     */
    long getUid();


    /**
     * Takes the whole profile model. The outcome comes through SimpleCallback's onSuccess or
     * onFailure.
     */
    void updateProfile(@NonNull T profile, @Nullable SimpleCallback callback);

    /**
     * if current visitor logged in
     */
    boolean isLoggedIn();

    boolean isVisitor();

    /**
     * 用户是否绑定过手机号
     */
    boolean  isBound();

    /**
     * some prepare action
     */
    void prepare();

    /**
     * refresh current cached user
     */
    void refreshSession();

    /**
     * send verify code through phone number
     * @param appId app id
     * @param phoneNumber   a valid phone number
     * @param listener  listener
     */
    void  requestPhoneCode(@NonNull  String appId,@NonNull String phoneNumber,LifecycleEventHandler listener);


    /***
     * Third party login
     * @param appId
     * @param loginType
     * @param thirdpartyToken
     * @param callback
     */
    void registerUser(@NonNull String appId, @NonNull String loginType, String thirdpartyToken,
                      @NonNull ResponseCallback<T> callback);

    /**
     * cached user login
     */
    @Deprecated
    void  loginLegacy(String loginTypeJson, ErrorResultCallback<T> listener);


    /**
     * login
     * @param appId
     * @param phone
     * @param code
     * @param imei
     * @param listener
     */
    void loginWithCode(@NonNull String appId,
                                            @NonNull String phone,
                                            @NonNull String code,
                                            String imei,
                                            ItemResultCallback<T> listener);

    /**
     * login  set password
     * @param appId
     * @param phone
     * @param code
     * @param listener
     */
    void  loginWithPassword(final String appId,
                            String phone,
                            String code,
                            ItemResultCallback<T> listener);

    /**
     * 校验手机号验证码
     * @param appId
     * @param phone
     * @param code
     * @param listener
     */
    void   verifyPhoneCode(
            @NonNull String appId,
            @NonNull String phone,
            @NonNull String code,
            @NonNull PayEventHandler listener
    );


    /**
     * Reports its result through a BooleanResultCallback rather than a lifecycle handler like the
     * phone code request.
     */
    void requestEmailCode(@NonNull final String appId,
                     String  email,
                     @NonNull BooleanResultCallback listener);

    /**
     * 获取用户信息
     * @param appId
     */
    void fetchBindInfo(@NonNull final  String appId, CarrierEventHandler infoHandler);

    /**
     * Takes the same arguments and handler type as fetchBindInfo.
     */
    void refreshBindInfo(@NonNull String appId, CarrierEventHandler infoHandler);

    /**
     * 发送验证码
     * @param appId
     * @param phoneNumber
     * @param listener
     */
    void   requestVerifyCode(
            String appId,
            String phoneNumber,
            LifecycleEventHandler listener
    );

    /**
     * 手机号登录
     * @param appId
     * @param phoneNumber
     * @param verifyCode
     * @param imei
     * @param wx
     * @param qq
     */
    void   loginWithPhone(
            ListResultCallback<T> handler,
                         String appId,
                         String phoneNumber,
                         String verifyCode,
                         String imei,
                         String wx,
                         String qq
    );

    /**
     * Like loginWithPhone and loginAsVisitor, the handler comes first here, unlike the
     * listener-last methods. Swapping it with appId fails to compile because the types differ.
     */
    void loginWithToken(ListResultCallback<T> handler, String appId, String token);

    /**
     * Needs only the app id. The result arrives through the same ListResultCallback type as phone
     * and token login.
     */
    void loginAsVisitor(ListResultCallback<T> handler, String appId);

    /**
     * 登录的发送短信
     * @param appId
     * @param phoneNumber
     * @param handler
     */
    void   sendSmsCode(
            String appId,
            String phoneNumber,
                         TimerEventHandler handler
    );

    /**
     * @param appId
     * @param accountId
     * @param phoneNumber
     * @param handler
     */
    void  resetPassword(
            @NonNull String appId,
            @NonNull String accountId,
            @NonNull String phoneNumber,
            AuthEventHandler handler
    );

    /**
     * type is a plain int, and this interface sets no range for it.
     */
    void submitVerifyCode(
            String appId,
            String phoneNumber,
            int type,
            String verifyCode,
            RouteEventHandler handler
    );

    /**
     * 绑定手机号
     * @param appId
     * @param phoneNumber
     * @param verifyCode
     * @param handler
     */
    void  bindAccount(
            String appId,
            String phoneNumber,
            String verifyCode,
            ViewEventHandler handler
    );
    /**
     * 解绑手机号
     * @param appId
     * @param phoneNumber
     * @param verifyCode
     * @param handler
     */
    void  unbindAccount(
            String appId,
            String phoneNumber,
            String verifyCode,
            SeqResultCallback handler
    );

    /**
     * 改变用户密码
     * @param appId
     * @param phoneNumber
     * @param verifyCode
     * @param handler
     */
    void  changePassword(
            @NonNull  String appId,
            @NonNull  String phoneNumber,
            String verifyCode,
            @NonNull BooleanListener handler
    );
    /**
     * 更新头像
     * @param appId
     * @param phoneNumber
     * @param handler
     */
    void  updatePortrait(
            String appId,
            String phoneNumber,
            WindowEventHandler handler
    );

    /**
     * 更新登录信息
     * @param appId
     * @param phoneNumber
     * @param verifyCode
     * @param handler
     */
    void  updateProfileInfo(
            String appId,
            String phoneNumber,
            String verifyCode,
            StateEventHandler handler
    );

    /**
     * third party , eg: wechat, qq, weibo
     * @param appId  app id
     * @param payload third party login
     */
    void bindThirdParty(@NonNull String appId, @NonNull String payload, ResponseCallback<T> callback);

    /**
     * third party , eg: wechat, qq, weibo
     * @param appId  app id
     * @param payload third party login
     */
    @Deprecated
    void bindLegacy(String appId, String payload, UiEventHandler listener);

    /**
     * bind information
     * @param appId appId
     * @param payload current
     */
    void queryBindInfo(@NonNull String appId, @NonNull String payload, BindQueryHandler callback);

    /**
     * Takes no verify code, unlike bindAccount. The result arrives through PhoneBindHandler.
     */
    void bindPhone(@NonNull String appId, @NonNull String phoneNumber, @NonNull PhoneBindHandler handler);

    /**
     * check whether current account is bind
     */
    void checkBindStatus(String appId,ActionCallback callback);

    /**
     * logout
     */
    void logout();

    /**
     * 注册登录监听
     * @param listener
     */
    void addBindInfoListener(ResultListener<BindInfoModel,String> listener);


    /**
     * Deprecated. isLoggedIn is the non-deprecated query for the login state.
     */
    @Deprecated
    boolean  isLoggedInLegacy();
    /**
     * @param context context
     */
    @Deprecated
    boolean isSupported(Context context);

    /**
     * cached user login
     * @param activity activity
     */
    @Deprecated
    void  loginFromActivity(Activity activity, CancelableCallback callback);

    /**
     * @param bundle cached bundle
     */
    @Deprecated
    void loginFromBundle(Bundle bundle, ErrorResultCallback<T> callback);

    /**
     * Deprecated. loginFromBundle takes the same Bundle but reports through ErrorResultCallback,
     * while this one uses UiEventHandler.
     */
    @Deprecated
    void  loginFromBundleLegacy(Bundle bundle, UiEventHandler listener);

    /**
     * @param listener listener
     */

    @Deprecated
    void loginCallbackLegacy(BaseEventHandler listener);

    /**
     * @param jsonObject json object
     */
    @Deprecated
    void loginFromJson(JSONObject jsonObject);



    /**
     * @param listener listener
     */
    @Deprecated
    void loadProfileLegacy(ExtendedEventHandler listener);


    /**
     * 用户登录
     * @param type
     * @param listener
     */
    void  loginByType(int type,final DataResultCallback<T> listener);



}
