/*
 * Wraps the account endpoints as static calls: verification codes, login by phone, email,
 * password, visitor, third-party and one-click, binding and rebinding, password setting, profile
 * reads and updates, logout and logoff. Each call fills a small request class whose public fields
 * hold the parameters and whose @RequestUrl annotation carries a urlKey. It then hands that object
 * to RxRequests, which returns an Observable of RxNetResponse, or, for logout, to NvwaHttp with a
 * callback. Five bind, unbind and third-party login calls share the static lastRequestTime and
 * refuse any call that comes within REQUEST_INTERVAL_MS of the last accepted one. Profile updates
 * pass the caller's JSON through sanitizeJson before sending.
 */
package account.api;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import q.a.i0.request.AppRequest;
import q.a.i0.request.CheckRequest;
import q.a.i0.request.OperatorRequest;
import q.a.i0.request.SecurityRequest;
import q.a.i0.request.TokenRequest;
import app.model.request.RequestBean;
import app.user.model.BindAccountModel;
import app.user.model.BindInfoModel;
import app.user.model.SessionInfo;
import app.user.model.UnbindResult;
import app.user.model.VerifyModel;
import app.login.callback.PlatformCallback;
import app.login.callback.SeqResponse;
import app.login.request.OAuthLoginRequest;
import app.login.request.OneClickLoginRequest;
import app.login.request.ThirdPartyLoginRequest;
import app.login.request.TokenLoginRequest;
import app.login.request.UserAccount;
import app.login.email.SendEmailCodeData;
import app.login.email.VerifyEmailData;
import app.http.NvwaHttp;
import app.http.url.ResponseData;
import app.callback.HttpCallback;
import app.request.JsonRequest;
import app.request.RequestUrl;
import app.http.rx.RxRequests;
import app.net.model.RxNetResponse;

import tech.fenmeria.user.NvwaUserProfile;

/**
 * Has no instance state: every field, method and nested class is static, so callers use the class
 * directly and the throttle timestamp is shared process-wide.
 */
public class AccountApi {
    
    /**
     * Time in ms, from System.currentTimeMillis, of the last call accepted by phoneOneClickBind,
     * bindThirdParty, unbindThirdParty, thirdPartyLogin or thirdPartyLoginWithInfo. The value -1
     * means no call has been accepted yet, which lets the first call through. Because these five
     * methods share it, a bind also blocks a login or unbind that follows within the interval.
     */
    public static long lastRequestTime = -1;
    
    /**
     * Sent unchanged as the vcode field by the code-sending, phone and email login, status-check,
     * password-set-code and password-login requests. Request classes without a vcode field don't
     * carry it.
     */
    public static final String VCODE = "vcd02";
    /**
     * Minimum gap in ms between accepted throttled calls, and the comparison is strict. With the
     * last accepted call at 1000, a call at 1499 is refused (499 < 500) and a call at 1500 goes
     * through.
     */
    public static final int REQUEST_INTERVAL_MS = 500;

    @RequestUrl(urlKey = "PHONE_SEND_CODE")
    public static class PhoneSendCodeRequest {
        /**
         * Request for a code to a phone number. The phone and area_code fields are copied from
         * sendPhoneCode's arguments without checks.
         */
        public String phone;
        public String vcode;
        public String area_code;
        public String request_token;
        /**
         * Stays null unless sendPhoneCode receives both black_box and validate_token as non-empty
         * strings.
         */
        public SecurityRequest slider_check_info;
    }

    @RequestUrl(urlKey = "USERCETER_SESSION_LOGOUT")
    public static class SessionLogoutRequest {
    }

    /**
     * Unlike the other calls, this goes through NvwaHttp with a callback instead of returning an
     * Observable. On success the decoded value is dropped and only the ResponseData reaches
     * callback.onSuccess. On error, the code, message and data pass through unchanged.
     */
    public static void logout(@NonNull final PlatformCallback callback) {
        NvwaHttp.postByType(new SessionLogoutRequest(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object value, @NonNull ResponseData responseData) {
                callback.onSuccess(responseData);
            }

            @Override
            public void onError(int responseCode, @NonNull String errorMsg, @Nullable ResponseData responseData) {
                callback.onFailed(responseCode, errorMsg, responseData);
            }
        });
    }

    /**
     * Builds the phone code request and returns the RxRequests Observable. Nothing is sent from
     * here, so the caller's subscription drives the request.
     */
    public static Observable<RxNetResponse<RequestBean>> sendPhoneCode(String phone, String area_code, String black_box, String validate_token, String requestAccountToken) {
        PhoneSendCodeRequest phoneSendCodeRequest = new PhoneSendCodeRequest();
        // TextUtils.isEmpty treats null and "" alike, so both slider tokens must be present before
        // a SecurityRequest is attached. For example, black_box="x" with validate_token=null sends
        // no slider_check_info at all rather than half a result.
        if (!TextUtils.isEmpty(black_box) && !TextUtils.isEmpty(validate_token)) {
            SecurityRequest securityRequest = new SecurityRequest();
            securityRequest.black_box = black_box;
            securityRequest.validate_token = validate_token;
            phoneSendCodeRequest.slider_check_info = securityRequest;
        }
        phoneSendCodeRequest.vcode = VCODE;
        phoneSendCodeRequest.phone = phone;
        phoneSendCodeRequest.area_code = area_code;
        phoneSendCodeRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(phoneSendCodeRequest, RequestBean.class);
    }


    /**
     * 邮箱发送验证码
     */
    @RequestUrl(urlKey = "EMAIL_SEND_CODE")
    public static class EmailSendCodeRequest {
        public String email;
        public String vcode;
        public String area_code;
        public String request_token;
        public SecurityRequest slider_check_info;
    }

    /**
     * 邮箱发送验证码
     */
    public static Observable<RxNetResponse<RequestBean>> sendEmailCode(String email, String black_box, String validate_token, String requestAccountToken) {
        EmailSendCodeRequest emailSendCodeRequest = new EmailSendCodeRequest();
        // Same slider rule as sendPhoneCode: the SecurityRequest is attached only when both tokens
        // are non-empty.
        if (!TextUtils.isEmpty(black_box) && !TextUtils.isEmpty(validate_token)) {
            SecurityRequest securityRequest = new SecurityRequest();
            securityRequest.black_box = black_box;
            securityRequest.validate_token = validate_token;
            emailSendCodeRequest.slider_check_info = securityRequest;
        }
        emailSendCodeRequest.vcode = VCODE;
        emailSendCodeRequest.email = email;
        emailSendCodeRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(emailSendCodeRequest, RequestBean.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_EMAIL_LOGIN")
    public static class EmailLoginRequest {
        public String email;
        public String code;
        public String request_id;
        public String vcode;
        public String request_token;
    }

    /**
     * 邮箱，验证码登录
     */
    public static Observable<RxNetResponse<JsonElement>> emailLogin(String email, String code, String request_id, String requestAccountToken) {
        // Copies email, code and request_id as given, adds the fixed VCODE, and leaves the reply
        // as a raw JsonElement for the caller to interpret.
        EmailLoginRequest emailLoginRequest = new EmailLoginRequest();
        emailLoginRequest.email = email;
        emailLoginRequest.code = code;
        emailLoginRequest.request_id = request_id;
        emailLoginRequest.vcode = VCODE;
        emailLoginRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(emailLoginRequest, JsonElement.class);
    }


    /**
     * 手机号登录
     */
    @RequestUrl(urlKey = "ACCOUNT_PHONE_LOGIN")
    public static class PhoneLoginRequest {
        public String phone;
        public String code;
        public String vcode;
        public String request_id;
        public String request_token;
    }

    /**
     * Mirrors emailLogin for a phone number: five fields, including the fixed VCODE, with the
     * reply returned unparsed as a JsonElement.
     */
    public static Observable<RxNetResponse<JsonElement>> phoneLogin(String phone, String code, String request_id, String requestAccountToken) {
        PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest();
        phoneLoginRequest.phone = phone;
        phoneLoginRequest.code = code;
        phoneLoginRequest.request_id = request_id;
        phoneLoginRequest.request_token = requestAccountToken;
        phoneLoginRequest.vcode = VCODE;
        return RxRequests.requestAlt(phoneLoginRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "USER_VISITOR_LOGIN")
    public static class VisitorLoginRequest {
        public int visitor;
        public String app_type;
    }

    /**
     * Sends visitor exactly as given and fixes app_type to "android"; the reply is returned as a
     * raw JsonElement.
     */
    public static Observable<RxNetResponse<JsonElement>> visitorLogin(int visitor) {
        VisitorLoginRequest visitorLoginRequest = new VisitorLoginRequest();
        visitorLoginRequest.visitor = visitor;
        visitorLoginRequest.app_type = "android";
        return RxRequests.requestAlt(visitorLoginRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_SESSION_CHECK")
    public static class SessionCheckRequest {
    }

    //查看用户是否登录
    public static Observable<RxNetResponse<SessionInfo>> sessionCheck() {
        // SessionCheckRequest has no fields, so the request differs from others only by its
        // urlKey. The reply is decoded into SessionInfo.
        return RxRequests.request(new SessionCheckRequest(), SessionInfo.class);
    }

    @RequestUrl(urlKey = "BIND_SEND_CODE")
    public static class BindSendCodeRequest {
        public String phone;
        public String vcode;
        public String request_token;
        public String area_code;
        public SecurityRequest slider_check_info;
    }

    /**
     * Same slider rule as sendPhoneCode: slider_check_info is set only when black_box and
     * validate_token are both non-empty. The other four fields, including VCODE, are always
     * filled.
     */
    public static Observable<RxNetResponse<RequestBean>> sendBindCode(String phone, String area_code, String black_box, String validate_token, String requestAccountToken) {
        BindSendCodeRequest bindSendCodeRequest = new BindSendCodeRequest();
        if (!TextUtils.isEmpty(black_box) && !TextUtils.isEmpty(validate_token)) {
            SecurityRequest securityRequest = new SecurityRequest();
            securityRequest.black_box = black_box;
            securityRequest.validate_token = validate_token;
            bindSendCodeRequest.slider_check_info = securityRequest;
        }
        bindSendCodeRequest.vcode = VCODE;
        bindSendCodeRequest.phone = phone;
        bindSendCodeRequest.area_code = area_code;
        bindSendCodeRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(bindSendCodeRequest, RequestBean.class);
    }

    @RequestUrl(urlKey = "REBIND_SEND_CUR_CODE")
    public static class RebindSendCurCodeRequest {
        public String phone;
        public long uid;
        public String area_code;
        public String vcode;
        public String request_token;
        public SecurityRequest slider_check_info;
    }

    /**
     * The parameter order puts area_code before phone, unlike sendPhoneCode and sendBindCode, so
     * callers must not pass arguments in the order those methods use. The uid is added to the
     * body, and the same two-token slider rule applies.
     */
    public static Observable<RxNetResponse<RequestBean>> sendRebindCurCode(String area_code, String phone, long uid, String black_box, String validate_token, String requestAccountToken) {
        RebindSendCurCodeRequest rebindSendCurCodeRequest = new RebindSendCurCodeRequest();
        if (!TextUtils.isEmpty(black_box) && !TextUtils.isEmpty(validate_token)) {
            SecurityRequest securityRequest = new SecurityRequest();
            securityRequest.black_box = black_box;
            securityRequest.validate_token = validate_token;
            rebindSendCurCodeRequest.slider_check_info = securityRequest;
        }
        rebindSendCurCodeRequest.vcode = VCODE;
        rebindSendCurCodeRequest.area_code = area_code;
        rebindSendCurCodeRequest.phone = phone;
        rebindSendCurCodeRequest.uid = uid;
        rebindSendCurCodeRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(rebindSendCurCodeRequest, RequestBean.class);
    }

    @RequestUrl(urlKey = "REBIND_SEND_NEW_CODE")
    public static class RebindSendNewCodeRequest {
        public String area_code;
        public String phone;
        public int force;
        public long uid;
        public String seq_id;
        public String vcode;
        public String request_token;
        public SecurityRequest slider_check_info;
    }

    /**
     * Carries force and seq_id on top of the fields the current-number request sends, copying both
     * as given. The two-token slider rule is the same as in sendRebindCurCode.
     */
    public static Observable<RxNetResponse<RequestBean>> sendRebindNewCode(String area_code, String phone, long uid, int force, String seq_id, String black_box, String validate_token, String requestAccountToken) {
        RebindSendNewCodeRequest rebindSendNewCodeRequest = new RebindSendNewCodeRequest();
        if (!TextUtils.isEmpty(black_box) && !TextUtils.isEmpty(validate_token)) {
            SecurityRequest securityRequest = new SecurityRequest();
            securityRequest.black_box = black_box;
            securityRequest.validate_token = validate_token;
            rebindSendNewCodeRequest.slider_check_info = securityRequest;
        }
        rebindSendNewCodeRequest.vcode = VCODE;
        rebindSendNewCodeRequest.phone = phone;
        rebindSendNewCodeRequest.uid = uid;
        rebindSendNewCodeRequest.area_code = area_code;
        rebindSendNewCodeRequest.force = force;
        rebindSendNewCodeRequest.seq_id = seq_id;
        rebindSendNewCodeRequest.request_token = requestAccountToken;
        return RxRequests.requestAlt(rebindSendNewCodeRequest, RequestBean.class);
    }

    @RequestUrl(urlKey = "REBIND_CHECK_CUR_CODE")
    public static class RebindCheckCurCodeRequest {
        public String code;
        public long uid;
        public String request_id;
        public String phone;
    }

    //旧手机号验证
    public static Observable<RxNetResponse<SeqResponse>> checkRebindCurCode(long uid, String code, String request_id, String phone) {
        // Sends code, uid, request_id and phone with neither vcode nor app_type. The reply is
        // decoded as SeqResponse rather than BindInfoModel.
        RebindCheckCurCodeRequest rebindCheckCurCodeRequest = new RebindCheckCurCodeRequest();
        rebindCheckCurCodeRequest.code = code;
        rebindCheckCurCodeRequest.uid = uid;
        rebindCheckCurCodeRequest.request_id = request_id;
        rebindCheckCurCodeRequest.phone = phone;
        return RxRequests.requestAlt(rebindCheckCurCodeRequest, SeqResponse.class);
    }

    @RequestUrl(urlKey = "REBIND_CHECK_NEW_CODE")
    public static class RebindCheckNewCodeRequest {
        public long uid;
        public String code;
        public String request_id;
        public String phone;
        public String app_type;
    }

    //新手机号验证
    public static Observable<RxNetResponse<BindInfoModel>> checkRebindNewCode(long uid, String code, String request_id, String phone) {
        // Same four fields as checkRebindCurCode plus app_type fixed to "android". The reply
        // decodes as BindInfoModel, the type that queryBindStatus and checkBindCode also return.
        RebindCheckNewCodeRequest rebindCheckNewCodeRequest = new RebindCheckNewCodeRequest();
        rebindCheckNewCodeRequest.code = code;
        rebindCheckNewCodeRequest.uid = uid;
        rebindCheckNewCodeRequest.request_id = request_id;
        rebindCheckNewCodeRequest.phone = phone;
        rebindCheckNewCodeRequest.app_type = "android";
        return RxRequests.requestAlt(rebindCheckNewCodeRequest, BindInfoModel.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_BIND_QUERY")
    public static class BindQueryRequest {
    }
    //查询账号绑定情况
    public static Observable<RxNetResponse<BindInfoModel>> queryBindStatus() {
        // Sends an empty BindQueryRequest through RxRequests.request and decodes the current
        // bindings as BindInfoModel.
        return RxRequests.request(new BindQueryRequest(), BindInfoModel.class);
    }

    @RequestUrl(urlKey = "BIND_CHECK_CODE")
    public static class BindCheckCodeRequest {
        public String phone;
        public String code;
        public long uid;
        public String request_id;
        public String app_type;
    }

    /*************************************************************
     *
     *                      账号绑定
     *
     ************************************************************/
    public static Observable<RxNetResponse<BindInfoModel>> checkBindCode(String phone, String code, String request_id, long uid) {
        // Sends phone, code, request_id and uid with app_type fixed to "android". The reply is a
        // BindInfoModel, like the other bind checks.
        BindCheckCodeRequest bindCheckCodeRequest = new BindCheckCodeRequest();
        bindCheckCodeRequest.phone = phone;
        bindCheckCodeRequest.code = code;
        bindCheckCodeRequest.request_id = request_id;
        bindCheckCodeRequest.uid = uid;
        bindCheckCodeRequest.app_type = "android";
        return RxRequests.requestAlt(bindCheckCodeRequest, BindInfoModel.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PHONE_ONE_CLICK_BIND")
    public static class PhoneOneClickBindRequest {
        /**
         * Receives OneClickLoginRequest.platform; the three payload fields below hold whatever
         * provider data the caller supplied.
         */
        public String type;
        public String app_type;
        public TokenRequest jiguang; //极光登录信息
        public OperatorRequest mob; //Mob登录信息
        public AppRequest fenronia; //闪验登录信息
    }

    /**
     * The type field takes oneClickLoginRequest.platform, and the fenronia, jiguang and mob
     * payloads are copied as given, so any the caller left null stay null in the body.
     */
    public static Observable<RxNetResponse<BindInfoModel>> phoneOneClickBind(OneClickLoginRequest oneClickLoginRequest) {
        // 距上次请求不足500ms时直接返回错误，不发起请求
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            // Refused calls never reach the network. They get a locally built response with code
            // -10000, emitted through Observable.just, so callers handle it on the same path as a
            // server error.
            RxNetResponse<BindInfoModel> bindInfoModelRxNetResponse = new RxNetResponse<>();
            bindInfoModelRxNetResponse.setCode(-10000);
            bindInfoModelRxNetResponse.setErrorMsg("短时间内收到多次请求");
            return Observable.just(bindInfoModelRxNetResponse);
        }
        // Stamped only once the call is accepted, so refused calls don't push the window forward.
        // Calls at 1000, 1300 and 1550 give: accepted, refused (300 < 500), accepted (550 ≥ 500).
        // The stamp is set before the request runs, so every accepted call counts toward the
        // interval however it ends.
        lastRequestTime = System.currentTimeMillis();
        PhoneOneClickBindRequest phoneOneClickBindRequest = new PhoneOneClickBindRequest();
        phoneOneClickBindRequest.type = oneClickLoginRequest.platform;
        phoneOneClickBindRequest.app_type = "android";
        phoneOneClickBindRequest.fenronia = oneClickLoginRequest.fenroniaInfo;
        phoneOneClickBindRequest.jiguang = oneClickLoginRequest.jiGuangInfo;
        phoneOneClickBindRequest.mob = oneClickLoginRequest.mobInfo;
        return RxRequests.requestAlt(phoneOneClickBindRequest, BindInfoModel.class);
    }

    /**
     * Uses AccountStatusCheckRequest, declared further down. check_info is the caller's
     * CheckRequest passed as is, with no emptiness test like the slider-based senders have. VCODE
     * is added to the body.
     */
    public static Observable<RxNetResponse<VerifyModel>> checkAccountStatus(String type, String account, String area_code, String target_type, CheckRequest checkRequest) {
        AccountStatusCheckRequest accountStatusCheckRequest = new AccountStatusCheckRequest();
        accountStatusCheckRequest.type = type;
        accountStatusCheckRequest.account = account;
        accountStatusCheckRequest.area_code = area_code;
        accountStatusCheckRequest.target_type = target_type;
        accountStatusCheckRequest.vcode = VCODE;
        accountStatusCheckRequest.check_info = checkRequest;
        return RxRequests.requestAlt(accountStatusCheckRequest, VerifyModel.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PASSWORD_SET")
    public static class PasswordSetRequest {
        public String type;
        public String account;
        public String password;
        public String token;
    }

    /*************************************************************
     *
     *                      密码设置
     *
     ************************************************************/
    public static Observable<RxNetResponse<Object>> setPassword(String type, String account, String token, String password) {
        // Copies type, account, token and password straight into the request. The reply body is
        // decoded only as a plain Object, so callers check the RxNetResponse code rather than
        // data.
        PasswordSetRequest setPasswordRequest = new PasswordSetRequest();
        setPasswordRequest.type = type;
        setPasswordRequest.account = account;
        setPasswordRequest.token = token;
        setPasswordRequest.password = password;
        return RxRequests.requestAlt(setPasswordRequest, Object.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_STATUS_CHECK")
    public static class AccountStatusCheckRequest {
        public String type;
        public String account;
        public String area_code;
        public String target_type;
        public String vcode;
        public CheckRequest check_info;
    }

    /**
     * Sends type, account, area_code, check_info and the fixed VCODE. The reply is decoded as
     * SendEmailCodeData whether type names a phone or an email account.
     */
    public static Observable<RxNetResponse<SendEmailCodeData>> sendPasswordSetCode(String type, String account, String area_code, CheckRequest checkRequest) {
        PasswordSetSendCodeRequest passwordSetSendCodeRequest = new PasswordSetSendCodeRequest();
        passwordSetSendCodeRequest.type = type;
        passwordSetSendCodeRequest.account = account;
        passwordSetSendCodeRequest.area_code = area_code;
        passwordSetSendCodeRequest.check_info = checkRequest;
        passwordSetSendCodeRequest.vcode = VCODE;
        return RxRequests.requestAlt(passwordSetSendCodeRequest, SendEmailCodeData.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PASSWORD_SET_SEND_CODE")
    public static class PasswordSetSendCodeRequest {
        public String type;
        public String account;
        public String area_code;
        public String vcode;
        public CheckRequest check_info;
    }

    /**
     * Sends type, account, code and request_id without vcode. The reply decodes as
     * VerifyEmailData.
     */
    public static Observable<RxNetResponse<VerifyEmailData>> verifyPasswordSetCode(String type, String account, String code, String request_id) {
        PasswordSetCheckCodeRequest passwordSetCheckCodeRequest = new PasswordSetCheckCodeRequest();
        passwordSetCheckCodeRequest.type = type;
        passwordSetCheckCodeRequest.account = account;
        passwordSetCheckCodeRequest.code = code;
        passwordSetCheckCodeRequest.request_id = request_id;
        return RxRequests.requestAlt(passwordSetCheckCodeRequest, VerifyEmailData.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PASSWORD_SET_CHECK_CODE")
    public static class PasswordSetCheckCodeRequest {
        public String type;
        public String account;
        public String code;
        public String request_id;
    }

    /**
     * 绑定第三方账号
     */
    @RequestUrl(urlKey = "ACCOUNT_THIRD_BIND")
    public static class ThirdBindRequest {
        /**
         * Body for linking a third-party account. Every string is copied from OAuthLoginRequest,
         * except app_type, which is fixed.
         */
        public String plat;
        public String app_id;
        public String openid;
        public String code;
        public String access_token;
        public String external_id;
        public String idtoken;
        public String nick_name; //用户渠道昵称
        public String portrait; //第三方渠道头像
        public String email; // email地址
        public String request_id;
        public String app_type;
    }

    /**
     * Throttled through the same lastRequestTime as phoneOneClickBind, so a refused call returns
     * code -10000 locally. An accepted call copies eleven fields from oAuthLoginRequest and fixes
     * app_type to "android".
     */
    public static Observable<RxNetResponse<BindInfoModel>> bindThirdParty(OAuthLoginRequest oAuthLoginRequest) {
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            RxNetResponse<BindInfoModel> bindInfoModelRxNetResponse = new RxNetResponse<>();
            bindInfoModelRxNetResponse.setCode(-10000);
            bindInfoModelRxNetResponse.setErrorMsg("短时间内收到多次请求");
            return Observable.just(bindInfoModelRxNetResponse);
        }
        lastRequestTime = System.currentTimeMillis();
        ThirdBindRequest thirdBindRequest = new ThirdBindRequest();
        thirdBindRequest.plat = oAuthLoginRequest.platform;
        thirdBindRequest.app_id = oAuthLoginRequest.appId;
        thirdBindRequest.openid = oAuthLoginRequest.openId;
        thirdBindRequest.code = oAuthLoginRequest.code;
        thirdBindRequest.access_token = oAuthLoginRequest.accessToken;
        thirdBindRequest.external_id = oAuthLoginRequest.externalId;
        thirdBindRequest.idtoken = oAuthLoginRequest.idToken;
        thirdBindRequest.nick_name = oAuthLoginRequest.nickName;
        thirdBindRequest.portrait = oAuthLoginRequest.portrait;
        thirdBindRequest.email = oAuthLoginRequest.email;
        thirdBindRequest.request_id = oAuthLoginRequest.requestId;
        thirdBindRequest.app_type = "android";
        return RxRequests.requestAlt(thirdBindRequest, BindInfoModel.class);
    }

    /**
     * 解除绑定第三方账号
     */
    @RequestUrl(urlKey = "ACCOUNT_UNBIND")
    public static class AccountUnbindRequest {
        public String plat;
        public String email;
        public String code;
        public String request_id;
    }

    /**
     * Also throttled: an unbind within 500 ms of an accepted bind or login is refused with -10000.
     * Only platform, email, code and requestId are taken from oAuthLoginRequest.
     */
    public static Observable<RxNetResponse<BindInfoModel>> unbindThirdParty(OAuthLoginRequest oAuthLoginRequest) {
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            RxNetResponse<BindInfoModel> bindInfoModelRxNetResponse = new RxNetResponse<>();
            bindInfoModelRxNetResponse.setCode(-10000);
            bindInfoModelRxNetResponse.setErrorMsg("短时间内收到多次请求");
            return Observable.just(bindInfoModelRxNetResponse);
        }
        lastRequestTime = System.currentTimeMillis();
        AccountUnbindRequest accountUnbindRequest = new AccountUnbindRequest();
        accountUnbindRequest.plat = oAuthLoginRequest.platform;
        accountUnbindRequest.email = oAuthLoginRequest.email;
        accountUnbindRequest.code = oAuthLoginRequest.code;
        accountUnbindRequest.request_id = oAuthLoginRequest.requestId;
        return RxRequests.requestAlt(accountUnbindRequest, BindInfoModel.class);
    }

    /**
     * 第三方账号登录
     */
    @RequestUrl(urlKey = "ACCOUNT_THIRDPART_LOGIN")
    public static class ThirdPartLoginRequest {
        public String plat;
        public String app_id;
        public String openid;
        public String code;
        public String access_token;
        public String external_id;
        public String idtoken;
        public String nick_name; //用户渠道昵称
        public String portrait; //第三方渠道头像
        public String app_type;
        public String media_info; //媒体信息
        public String ua;
    }

    /**
     * Shares the throttle. Sets plat, app_id, openid, code, access_token, idtoken and app_type
     * fixed to "android", while external_id, nick_name, portrait, media_info and ua stay unset.
     */
    public static Observable<RxNetResponse<JsonElement>> thirdPartyLogin(String platform, String appId, String openId, String code, String accessToken, String idToken) {
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            RxNetResponse<JsonElement> elementRxNetResponse = new RxNetResponse<>();
            elementRxNetResponse.setCode(-10000);
            elementRxNetResponse.setErrorMsg("短时间内收到多次请求");
            return Observable.just(elementRxNetResponse);
        }
        lastRequestTime = System.currentTimeMillis();
        ThirdPartLoginRequest thirdPartLoginRequest = new ThirdPartLoginRequest();
        thirdPartLoginRequest.plat = platform;
        thirdPartLoginRequest.app_id = appId;
        thirdPartLoginRequest.openid = openId;
        thirdPartLoginRequest.code = code;
        thirdPartLoginRequest.access_token = accessToken;
        thirdPartLoginRequest.app_type = "android";
        thirdPartLoginRequest.idtoken = idToken;
        return RxRequests.requestAlt(thirdPartLoginRequest, JsonElement.class);
    }
    
    /**
     * Shares the throttle. Fills all twelve ThirdPartLoginRequest fields from request, including
     * app_type, which comes from request.appType instead of being fixed to "android" as in
     * thirdPartyLogin.
     */
    public static Observable<RxNetResponse<JsonElement>> thirdPartyLoginWithInfo(ThirdPartyLoginRequest request) {
        if (lastRequestTime != -1 && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            RxNetResponse<JsonElement> elementRxNetResponse = new RxNetResponse<>();
            elementRxNetResponse.setCode(-10000);
            elementRxNetResponse.setErrorMsg("短时间内收到多次请求");
            return Observable.just(elementRxNetResponse);
        }
        lastRequestTime = System.currentTimeMillis();
        ThirdPartLoginRequest thirdPartLoginRequest = new ThirdPartLoginRequest();
        thirdPartLoginRequest.access_token = request.accessToken;
        thirdPartLoginRequest.app_type = request.appType;
        thirdPartLoginRequest.app_id = request.appId;
        thirdPartLoginRequest.idtoken = request.idToken;
        thirdPartLoginRequest.code = request.code;
        thirdPartLoginRequest.openid = request.openId;
        thirdPartLoginRequest.external_id = request.externalId;
        thirdPartLoginRequest.nick_name = request.nickName;
        thirdPartLoginRequest.portrait = request.portrait;
        thirdPartLoginRequest.plat = request.platform;
        thirdPartLoginRequest.media_info = request.mediaInfo;
        thirdPartLoginRequest.ua = request.ua;
        
        return RxRequests.requestAlt(thirdPartLoginRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "USER_PROFILE_UPDATE_V2")
    public static class UserProfileUpdateV2Request extends JsonRequest {
        public UserProfileUpdateV2Request(@NonNull String json) {
            super(json);
        }
    }

    /**
     * user profile更新方法
     */
    public static Observable<RxNetResponse<JsonElement>> updateProfileV2(String json) {
        // Strips age and uid through sanitizeJson, then sends the result to the V2 profile
        // endpoint. The reply is returned as a raw JsonElement.
        JSONObject jsonObject = sanitizeJson(json);
        // Fallback for unparseable input: sanitizeJson returns null then, and an empty object is
        // sent instead of failing.
        String data = "{}";
        if (jsonObject != null) {
            data = jsonObject.toString();
        }
        UserProfileUpdateV2Request userProfileUpdateV2Request = new UserProfileUpdateV2Request(data);
        return RxRequests.requestAlt(userProfileUpdateV2Request, JsonElement.class);
    }

    @RequestUrl(urlKey = "USER_PROFILE_UPDATE")
    public static class UserProfileUpdateRequest extends JsonRequest {
        public UserProfileUpdateRequest(@NonNull String json) {
            super(json);
        }
    }

    /**
     * Parses json and drops the age and uid keys before a profile update is sent. For example,
     * {"nick":"a","age":3,"uid":7} becomes {"nick":"a"}, and other keys pass through untouched. A
     * JSONException from parsing is printed and null is returned, which both update methods turn
     * into "{}".
     */
    public static JSONObject sanitizeJson(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
            if (jo.has("age")) {
                jo.remove("age");
            }
            if (jo.has("uid")) {
                jo.remove("uid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 更新用户信息
     */
    public static Observable<RxNetResponse<Object>> updateProfile(String json) {
        // Same sanitize-and-fallback steps as updateProfileV2, but sent as
        // UserProfileUpdateRequest, with the reply decoded only as Object.
        JSONObject jsonObject = sanitizeJson(json);
        String data = "{}";
        if (jsonObject != null) {
            data = jsonObject.toString();
        }
        UserProfileUpdateRequest userProfileUpdateRequest = new UserProfileUpdateRequest(data);
        return RxRequests.requestAlt(userProfileUpdateRequest, Object.class);
    }

    @RequestUrl(urlKey = "USER_PROFILE_GET")
    public static class UserProfileGetRequest {
        public long id;
    }
    
    /**
     * Sends the id through RxRequests.request rather than requestAlt and returns the profile as a
     * raw JsonElement.
     */
    public static Observable<RxNetResponse<JsonElement>> getUserProfile(long id) {
        UserProfileGetRequest userProfileGetRequest = new UserProfileGetRequest();
        userProfileGetRequest.id = id;
        return RxRequests.request(userProfileGetRequest, JsonElement.class);
    }

    /**
     * 更新用户信息
     */
    public static Observable<RxNetResponse<Object>> updateUserProfile(NvwaUserProfile userProfile) {
        // Serializes the profile with toJson and routes it through updateProfile, so age and uid
        // are stripped here too and the non-V2 request class is used.
        return updateProfile(userProfile.toJson());
    }
    
    /**
     * Sends only the plat name and decodes the reply as UnbindResult.
     */
    public static Observable<RxNetResponse<UnbindResult>> checkAccountUnbind(@NonNull final String plat) {
        AccountCheckUnbindRequest request = new AccountCheckUnbindRequest();
        request.plat = plat;
        return RxRequests.request(request, UnbindResult.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_CHECK_UNBIND")
    public static class AccountCheckUnbindRequest {
        public String plat;
    }
    
    //查询帐号一键绑定情况
    public static Observable<RxNetResponse<BindAccountModel>> checkOneKeyBind(TokenLoginRequest oAuthLoginRequest) {
        // Sends the platform and token from the TokenLoginRequest with appType fixed to "android".
        // The reply decodes as BindAccountModel.
        OneKeyBindCheckRequest request = new OneKeyBindCheckRequest();
        request.plat = oAuthLoginRequest.platform;
        request.appType = "android";
        request.token = oAuthLoginRequest.token;
        return RxRequests.requestAlt(request, BindAccountModel.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_ONE_KEY_BIND_CHECK")
    public static class OneKeyBindCheckRequest {
        public String plat;
        /**
         * Renames appType to the app_type key used elsewhere, while plat and token keep their
         * field names.
         */
        @SerializedName("app_type")
        public String appType;
        public String token;
    }
    
    //发起一键绑定
    public static Observable<RxNetResponse<JsonElement>> oneKeyBind(UserAccount userAccount) {
        OneKeyBindRequest oneKeyBindRequest = new OneKeyBindRequest();
        oneKeyBindRequest.requestId = userAccount.openId;
        oneKeyBindRequest.plat = userAccount.accessToken;
        oneKeyBindRequest.isBind = userAccount.verified;
        oneKeyBindRequest.appType = "android";
        oneKeyBindRequest.mediaInfo = userAccount.portrait;
        oneKeyBindRequest.ua = userAccount.nickName;
        return RxRequests.requestAlt(oneKeyBindRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_ONE_KEY_BIND")
    public static class OneKeyBindRequest {
        @SerializedName("request_id")
        public String requestId;
        @SerializedName("is_bind")
        public boolean isBind;
        public String plat;
        @SerializedName("app_type")
        public String appType;
        @SerializedName("media_info")
        public String mediaInfo; //媒体信息
        public String ua;
    }

    /**
     * 账号密码登录接口
     */
    public static Observable<RxNetResponse<JsonElement>> passwordLogin(String type, String account, String password, String area_code, CheckRequest validateInfo) {
        // Sends type, account, password, area_code, the fixed VCODE and validateInfo as
        // check_info. The CheckRequest is passed as given, even if null.
        PasswordLoginRequest passwordLoginRequest = new PasswordLoginRequest();
        passwordLoginRequest.type = type;
        passwordLoginRequest.account = account;
        passwordLoginRequest.password = password;
        passwordLoginRequest.check_info = validateInfo;
        passwordLoginRequest.area_code = area_code;
        passwordLoginRequest.vcode = VCODE;
        return RxRequests.requestAlt(passwordLoginRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PASSWORD_LOGIN")
    public static class PasswordLoginRequest {
        public String vcode;
        public String type;
        public String account;
        public String password;
        public String area_code;
        public CheckRequest check_info;
    }

    @RequestUrl(urlKey = "ACCOUNT_LOGOFF")
    public static class LogoffRequest {
        public String app_type;
    }

    /**
     * Fixes app_type to "android" and sends it through RxRequests.request. The reply is decoded
     * only as Object, so callers read the response code.
     */
    public static Observable<RxNetResponse<Object>> logoff() {
        LogoffRequest logoffRequest = new LogoffRequest();
        logoffRequest.app_type = "android";
        return RxRequests.request(logoffRequest, Object.class);
    }


    @RequestUrl(urlKey = "ACCOUNT_PHONE_ONE_CLICK_LOGIN")
    public static class PhoneOneClickLoginRequest {
        public String app_id;
        public String access_token;
    }

    /**
     * Sends app_id and access_token as given. Unlike phoneOneClickBind, this call isn't throttled.
     */
    public static Observable<RxNetResponse<JsonElement>> oneClickLogin(String app_id, String access_token) {
        PhoneOneClickLoginRequest phoneOneClickLoginRequest = new PhoneOneClickLoginRequest();
        phoneOneClickLoginRequest.app_id = app_id;
        phoneOneClickLoginRequest.access_token = access_token;
        return RxRequests.requestAlt(phoneOneClickLoginRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PHONE_ONE_CLICK_MOB")
    public static class OneClickMobRequest {
        public String token;
        public String op_token;
        public String operator;
    }

    /**
     * Sends token, op_token and operator as given, with no throttle. The reply is returned as a
     * raw JsonElement.
     */
    public static Observable<RxNetResponse<JsonElement>> oneClickMobLogin(String token, String op_token, String operator) {
        OneClickMobRequest oneClickMobRequest = new OneClickMobRequest();
        oneClickMobRequest.token = token;
        oneClickMobRequest.op_token = op_token;
        oneClickMobRequest.operator = operator;
        return RxRequests.requestAlt(oneClickMobRequest, JsonElement.class);
    }

    @RequestUrl(urlKey = "ACCOUNT_PHONE_JIGUANG_CLICK_LOGIN")
    public static class JiguangClickLoginRequest {
        public String login_token;
    }

    /**
     * Sends login_token as the only field, unthrottled. The reply comes back as a raw JsonElement.
     */
    public static Observable<RxNetResponse<JsonElement>> jiguangClickLogin(String login_token) {
        JiguangClickLoginRequest jiguangClickLoginRequest = new JiguangClickLoginRequest();
        jiguangClickLoginRequest.login_token = login_token;
        return RxRequests.requestAlt(jiguangClickLoginRequest, JsonElement.class);
    }
    
}
