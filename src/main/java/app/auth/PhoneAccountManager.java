/*
 * Runs phone-number account flows against AccountApi: it requests SMS codes for login, binding,
 * old- and new-number rebinding and password setup, checks those codes, logs in by code or by
 * password, sets a password, checks the session and logs off. Each code request stores the
 * server's request_id in cacheMap under a fixed key, and the matching check or login later reads
 * it back through getCached, so the code request must finish before its check. Password-login
 * failures pass through handleLoginError, which can retry after a risk check or fill verifyInfo
 * for a later code-backed login. Public methods validate and encode input, then call private
 * methods that build Rx chains, most of them delivering on the Android main thread.
 */
package app.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

import app.account.BaseManager;
import app.account.Constants;
import app.user.model.ValidateCallback;
import app.user.model.SessionInfo;
import app.login.callback.WindowEventHandler;
import app.login.callback.BooleanListener;
import app.login.callback.LifecycleEventHandler;
import app.login.callback.LogoffCallback;
import app.login.callback.RouteEventHandler;
import app.login.callback.TimerEventHandler;
import app.login.callback.ViewEventHandler;
import app.login.callback.StateEventHandler;
import app.login.callback.SeqResultCallback;
import app.login.callback.SeqResponse;
import app.login.callback.AuthEventHandler;
import app.login.callback.PayEventHandler;
import app.listeners.json.JsonResultCallback;
import q.a.i0.e.error.ErrorInfo;
import app.base.error.AccountError;
import app.http.url.ResponseWrapper;
import app.net.model.RxNetResponse;
import app.log.IkLog;
import q.a.i0.error.ErrorMessages;
import account.api.AccountApi;
import account.api.LoginManager;
import account.api.ListenerHub;
import app.listeners.json.JsonResultHandler;
import app.net.result.ResultDispatcher;
import app.login.event2.GetPhoneCodeEvent;
import app.login.event2.LoginEvent;
import app.login.event2.LogoffEvent;
import app.login.event2.CheckSessionEvent;
import q.a.i0.request.CheckRequest;
import q.a.i0.request.CodeCheck;
import app.risk.verify.RiskManager;
import app.security.VerifyInfo;
import app.risk.verify.RiskVerifyData;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskVerifyResult;
import app.tracker.TrackerManager;
import app.util.AccountEncoder;
import app.util.AreaCodeUtil;
import app.util.CheckParamsFactory;

public class PhoneAccountManager extends BaseManager
{
    /**
     * Keys used in cacheMap. The request and check methods below write and read these same values
     * as string literals rather than through the constants, so renaming a value here means
     * changing those literals too.
     */
    public static final String CODE_SOURCE_PHONE_LOGIN = "code_source_phone_login";
    public static final String CODE_SOURCE_PHONE_BIND = "code_source_phone_bind";
    public static final String CODE_SOURCE_OLD_PHONE_REBIND = "code_source_old_phone_rebind";
    public static final String CODE_SOURCE_NEW_PHONE_REBIND = "code_source_new_phone_rebind";
    public static final String CODE_SOURCE_PHONE_VERIFY = "code_source_phone_verify";
    /**
     * Key of the account token. loadProfileAfterLogin and verifyPhoneCode store it, and
     * setPasswordWithPhone reads it.
     */
    public static final String PHONE_ACCOUNT_TOKEN = "phone_account_token";
    /**
     * Created eagerly when the class loads. getInstance() hands out this one instance, so every caller
     * shares cacheMap and verifyInfo.
     */
    public static final PhoneAccountManager mInstance = new PhoneAccountManager();
    //验证码请求id及账号token缓存
    public Map<String, String> cacheMap = new HashMap<>();
    /**
     * Holds the requestId and requestToken for a code-backed password login. requestLoginCode and
     * the 645 branch of handleLoginError fill it, and loginWithPhoneCode reads it. Because it sits
     * on the shared instance and is never reset here, a value from an earlier flow stays until
     * something overwrites it.
     */
    public final VerifyInfo verifyInfo = new VerifyInfo();

    /**
     * Each static call* helper forwards its arguments unchanged to the matching private method on
     * the given manager. This lets code outside the class reach the request variants that take
     * box, tdToken and requestToken or a ready CheckRequest.
     */
    public static void callGetVerifyCode(PhoneAccountManager manager, String phone, String areaCode, CheckRequest params, LifecycleEventHandler callback)
    {
        manager.requestVerifyCode(phone, areaCode, params, callback);
    }

    public static void callCheckPhoneAccountInfo(PhoneAccountManager manager, String phone, String areaCode, String targetType, CheckRequest params, BooleanListener callback)
    {
        manager.checkPhoneAccountInfo(phone, areaCode, targetType, params, callback);
    }

    /**
     * extra is passed straight into the phoneLogin request. The public loginWithPhoneCodeOnly
     * always passes null for it.
     */
    public static void callPhoneLogin(PhoneAccountManager manager, String code, String phone, String extra, JsonResultHandler callback)
    {
        manager.requestPhoneLogin(code, phone, extra, callback);
    }

    /**
     * The argument order matches the private method, with areaCode before phone, which is the
     * reverse of callGetPhoneBindCode and callGetPhoneLoginCode.
     */
    public static void callGetNewPhoneReBindCode(PhoneAccountManager manager, String areaCode, String phone, long uid, int type, String rebindToken, String box, String tdToken, String requestToken, RouteEventHandler callback)
    {
        manager.requestNewPhoneRebindCode(areaCode, phone, uid, type, rebindToken, box, tdToken, requestToken, callback);
    }

    /**
     * uid comes first here. The private method still receives areaCode before phone, and that
     * order is then passed on to AccountApi.sendRebindCurCode.
     */
    public static void callGetOldPhoneReBindCode(PhoneAccountManager manager, long uid, String areaCode, String phone, String box, String tdToken, String requestToken, TimerEventHandler callback)
    {
        manager.requestOldPhoneRebindCode(uid, areaCode, phone, box, tdToken, requestToken, callback);
    }

    public static void callGetPhoneBindCode(PhoneAccountManager manager, String phone, String areaCode, String box, String tdToken, String requestToken, WindowEventHandler callback)
    {
        manager.requestPhoneBindCode(phone, areaCode, box, tdToken, requestToken, callback);
    }

    public static void callGetPhoneLoginCode(PhoneAccountManager manager, String phone, String areaCode, String box, String tdToken, String requestToken, LifecycleEventHandler callback)
    {
        manager.requestLoginCode(phone, areaCode, box, tdToken, requestToken, callback);
    }

    /**
     * Sends the encoded phone and target type for a status check. A failed response goes to
     * RiskManager along with a CheckPhoneInfoCallback built from the same arguments, and the
     * filter then drops it, so this subscriber reports only successes and Rx errors. On success,
     * callback gets check_type, or -10001 when the data is null. An Rx error gives -10000.
     * callback is used without null checks and must be non-null.
     */
    private void checkPhoneAccountInfo(String phone, String areaCode, String targetType, CheckRequest params, @NonNull BooleanListener callback)
    {
        // doOnNext runs before filter, so risk handling sees every failed response even though the
        // failed response never reaches the subscriber.
        AccountApi.checkAccountStatus("phone", phone, areaCode, targetType, params).doOnNext(response -> {
            if (!response.isSuccess())
            {
                RiskManager.getInstance().handleError(response, new CheckPhoneInfoCallback(this, phone, areaCode, targetType, callback));
            }
        }).filter(ResponseWrapper::isSuccess).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                IkLog.logError(Constants.TAG,
                        "[checkPhoneAcctountInfo] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                callback.onSuccess(response.getData().check_type);
                IkLog.logInfo(Constants.TAG, "[checkPhoneAcctountInfo] success");
            }
        }, e -> {
            e.printStackTrace();
            callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            IkLog.logError(Constants.TAG, "[checkPhoneInfo] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Returns an empty string for a key that was never stored, so the requests that use it send ""
     * rather than null when the matching code request never ran. A key stored with a null value,
     * such as a missing request_id, returns null.
     */
    private String getCached(String key)
    {
        if (cacheMap.containsKey(key))
            return cacheMap.get(key);
        return "";
    }

    public static PhoneAccountManager getInstance()
    {
        return mInstance;
    }

    /**
     * Finishes both login paths after the server returns data. Callers already reject null data,
     * so here only a JSON-null element skips all work, and no callback runs in that case. The
     * element must be a JSON object, because Gson's getAsJsonObject throws for any other kind. A
     * token field that is present and non-null is cached before LoginManager takes the login. The
     * caller's success arrives only after the profile fetch succeeds.
     */
    private void loadProfileAfterLogin(JsonElement element, JsonResultHandler callback)
    {
        if (element != null && !element.isJsonNull())
        {
            IkLog.logInfo(Constants.TAG, "[\u65b9\u6cd5\u540d\u79f0]:loadProfileAfterLogin");
            JsonElement tokenElement = element.getAsJsonObject().get("token");
            if (tokenElement != null && !tokenElement.isJsonNull())
            {
                String token = tokenElement.getAsString();
                cacheMap.put("phone_account_token", token);
            }
            // onLogin runs first, and only then is the uid read from LoginManager for
            // fetchLoginResult. The fetch is therefore issued after the login element has been
            // handed over.
            LoginManager.getInstance().onLogin(element);
            LoginManager.getInstance().fetchLoginResult(LoginManager.getInstance().getUid(), new JsonResultCallback()
            {
                @Override
                public void onFailure(ErrorInfo error)
                {
                    JsonResultHandler resultCallback = callback;
                    if (resultCallback != null)
                    {
                        resultCallback.onError(new AccountError(error.errorCode, error.errorMessage));
                    }
                    // A failed profile fetch clears the user data that onLogin set up, and this
                    // happens after the caller has been told of the error.
                    LoginManager.getInstance().clearUserData();
                }

                @Override
                public void onSuccess2(JsonElement profile)
                {
                    JsonResultHandler resultCallback = callback;
                    if (resultCallback != null)
                    {
                        resultCallback.onSuccess(profile);
                    }
                    // ListenerHub is notified of login success only after the caller's callback
                    // has received the profile.
                    ListenerHub.getInstance().notifyLoginSuccess();
                }
            });
        }
    }

    /**
     * Requests the SMS code for phone login. A failed response goes to RiskManager with a
     * PhoneLoginCodeCallback only when callback is non-null, so a null callback also skips risk
     * handling. The filter tracks one GetPhoneCodeEvent for every response, success or failure,
     * and then passes on only successes. A successful response caches its request_id for the login
     * that follows.
     */
    private void requestLoginCode(String phone, String areaCode, String box, String tdToken, String requestToken, LifecycleEventHandler callback)
    {
        long currentTimeMillis = System.currentTimeMillis();
        AccountApi.sendPhoneCode(phone, areaCode, box, tdToken, requestToken).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new PhoneLoginCodeCallback(this, phone, areaCode, callback));
            }
        }).filter(response -> {
            GetPhoneCodeEvent event = new GetPhoneCodeEvent();
            // Elapsed time is measured from the start of the method. For example, a start at 1000
            // ms and a response at 1350 ms give duration "350".
            event.duration = "" + (System.currentTimeMillis() - currentTimeMillis);
            event.err_code = "" + response.getCode();
            event.err_msg = response.getErrorMessage();
            // Some responses carry no response info, and those events are tracked without a
            // trace_id.
            if (response.getResponseInfo() != null)
            {
                event.trace_id = response.getResponseInfo().traceId;
            }
            TrackerManager.getInstance().track(event);
            return response.isSuccess();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[getLoginCodeWithPhone] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                // The request_id is stored twice: under code_source_phone_login for
                // requestPhoneLogin, and as verifyInfo.requestId for the code-backed password
                // login in loginWithPhoneCode. A later call overwrites both.
                String request_id = response.getData().request_id;
                cacheMap.put("code_source_phone_login", request_id);
                verifyInfo.requestId = request_id;
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[getPhoneLoginCode] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[getPhoneLoginCode] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Requests the code for the new number during a rebind. This follows the same pattern as the
     * login-code request but tracks nothing. On failure with a non-null callback, RiskManager gets
     * a NewPhoneReBindCallback holding areaCode, phone, uid, type and rebindToken, but not the box
     * or token arguments. On success the request_id is cached for checkNewPhoneReBind.
     */
    private void requestNewPhoneRebindCode(String areaCode, String phone, long uid, int type, String rebindToken, String box, String tdToken, String requestToken, RouteEventHandler callback)
    {
        AccountApi.sendRebindNewCode(areaCode, phone, uid, type, rebindToken, box, tdToken, requestToken).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new NewPhoneReBindCallback(this, areaCode, phone, uid, type, rebindToken, callback));
            }
        }).filter(ResponseWrapper::isSuccess).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[getNewPhoneReBindCode] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                cacheMap.put("code_source_new_phone_rebind", response.getData().request_id);
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[getNewPhoneReBindCode] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[getNewPhoneReBindCode] throwable Msg: " + e.getMessage());
        });
    }

    /**
     * Logs in with an SMS code. phone must already be encoded by the caller, and the request id
     * comes from the login-code cache, so "" is sent if no code request has stored one. Every
     * response is tracked as a LoginEvent with login_type "1", while the password path uses "12".
     * Failures go to RiskManager only when callback is non-null. Successful data goes on to
     * loadProfileAfterLogin, which produces the caller's success.
     */
    private void requestPhoneLogin(String code, String phone, String extra, JsonResultHandler callback)
    {
        long currentTimeMillis = System.currentTimeMillis();
        AccountApi.phoneLogin(phone, code, getCached("code_source_phone_login"), extra).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new PhoneLoginCallback(this, code, phone, callback));
            }
        }).filter(response -> {
            LoginEvent event = new LoginEvent();
            event.login_type = "1";
            event.duration = "" + (System.currentTimeMillis() - currentTimeMillis);
            event.err_code = "" + response.getCode();
            event.err_msg = response.getErrorMessage();
            if (response.getResponseInfo() != null)
            {
                event.trace_id = response.getResponseInfo().traceId;
            }
            TrackerManager.getInstance().track(event);
            return response.isSuccess();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[phoneLogin] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                loadProfileAfterLogin(response.getData(), callback);
                IkLog.logInfo(Constants.TAG, "[phoneLogin] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[phoneLogin] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Requests a code for the current number before a rebind. On failure with a non-null callback,
     * RiskManager gets an OldPhoneReBindCallback with uid, areaCode and phone. On success the
     * request_id is cached under code_source_old_phone_rebind, and checkOldPhoneReBind sends it
     * later.
     */
    private void requestOldPhoneRebindCode(long uid, String areaCode, String phone, String box, String tdToken, String requestToken, TimerEventHandler callback)
    {
        AccountApi.sendRebindCurCode(areaCode, phone, uid, box, tdToken, requestToken).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new OldPhoneReBindCallback(this, uid, areaCode, phone, callback));
            }
        }).filter(ResponseWrapper::isSuccess).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[getOldPhoneReBindCode] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                cacheMap.put("code_source_old_phone_rebind", response.getData().request_id);
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[getOldPhoneReBindCode] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[getOldPhoneReBindCode] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Requests the code for binding a phone. The request_id it caches under code_source_phone_bind
     * is what phoneBind sends with the user's code. Nothing is tracked. Server failures go through
     * RiskManager with a PhoneBindCodeCallback when callback is non-null.
     */
    private void requestPhoneBindCode(String phone, String areaCode, String box, String tdToken, String requestToken, WindowEventHandler callback)
    {
        AccountApi.sendBindCode(phone, areaCode, box, tdToken, requestToken).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new PhoneBindCodeCallback(this, phone, areaCode, callback));
            }
        }).filter(ResponseWrapper::isSuccess).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[getPhoneBindCode] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                cacheMap.put("code_source_phone_bind", response.getData().request_id);
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[getPhoneBindCode] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[getPhoneBindCode] throwable Msg: " + e.getMessage());
        });
    }

    /**
     * Requests the code that authorizes setting a password, sent as account type "phone" through
     * sendPasswordSetCode. The request_id it caches under code_source_phone_verify is read by
     * verifyPhoneCode, which leads on to setPasswordWithPhone.
     */
    private void requestVerifyCode(String phone, String areaCode, CheckRequest params, LifecycleEventHandler callback)
    {
        AccountApi.sendPasswordSetCode("phone", phone, areaCode, params).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                RiskManager.getInstance().handleError(response, new VerifyCodeWithPasswordCallback(this, phone, areaCode, callback));
            }
        }).filter(ResponseWrapper::isSuccess).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getData() == null)
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG,
                        "[getVerifyCodeWithEmail] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
            else
            {
                cacheMap.put("code_source_phone_verify", response.getData().request_id);
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[getVerifyCodeWithEmail] success");
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[getVerifyCodeWithEmail] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Runs for each failed password-login response that has a non-null callback, and branches on
     * the response code. For 633 and 640, RiskManager runs a check and, if the check passes,
     * requestPasswordLogin is called again with the same encoded phone and password plus a new
     * CheckRequest. For 645, verifyInfo is filled and the error is reported. Any other code is
     * reported unchanged. There is no retry limit here: a retry that fails again comes back into
     * this method.
     */
    private void handleLoginError(RxNetResponse<?> response, String phone, String password, String areaCode, JsonResultHandler callback)
    {
        int code = response.getCode();
        if (code != 633)
        {
            if (code != 640)
            {
                if (code != 645)
                {
                    if (callback != null)
                    {
                        callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                    }
                    IkLog.logError(Constants.TAG, "[loginByPassword] failed");
                }
                else
                {
                    //645: 需要短信验证码，保存请求信息
                    RiskVerifyData request = RiskVerifyData.fromNetResponse(response.getResponseInfo().originStr);
                    // fromNetResponse parses the raw response text. When it returns null,
                    // verifyInfo keeps its earlier values and the 645 error is still passed to
                    // callback.
                    if (request != null)
                    {
                        VerifyInfo info = this.verifyInfo;
                        info.requestId = request.requestId;
                        info.requestToken = request.requestToken;
                    }
                    if (callback != null)
                    {
                        callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                    }
                }
            }
            else
            {
                //640: 防爆校验，通过后重新登录
                RiskManager.getInstance().handleError(response, new RiskCallback()
                {
                    @Override
                    public void onSuccess(RiskVerifyResult result)
                    {
                        // The 640 retry builds its CheckRequest through CheckParamsFactory from
                        // the risk result's box, tdToken and requestToken.
                        CheckRequest params = CheckParamsFactory.create(result.box, result.tdToken, result.requestToken);
                        // The retry goes through the public method, so it is tracked again as a
                        // LoginEvent and a new failure is handled by this method again.
                        PhoneAccountManager.this.requestPasswordLogin(phone, password, areaCode, params, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage)
                    {
                        JsonResultHandler resultCallback = callback;
                        if (resultCallback != null)
                        {
                            resultCallback.onError(new AccountError(errorCode, errorMessage));
                        }
                        // The risk check failed, so no retry happens and the caller gets the risk
                        // error code instead of the login code.
                        IkLog.logError(Constants.TAG, "[\u9632\u7206] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
                    }
                });
            }
        }
        else
        {
            //633: 洗白校验，通过后重新登录
            RiskManager.getInstance().handleError(response, new RiskCallback()
            {
                @Override
                public void onSuccess(RiskVerifyResult result)
                {
                    // The 633 retry carries only the request token and change_check_type. Every
                    // other field of the fresh CheckRequest stays unset.
                    CheckRequest params = new CheckRequest();
                    params.request_token = result.requestToken;
                    params.change_check_type = result.changeCheckType;
                    PhoneAccountManager.this.requestPasswordLogin(phone, password, areaCode, params, callback);
                }

                @Override
                public void onError(int errorCode, String errorMessage)
                {
                    JsonResultHandler resultCallback = callback;
                    if (resultCallback != null)
                    {
                        resultCallback.onError(new AccountError(errorCode, errorMessage));
                    }
                    IkLog.logError(Constants.TAG, "[\u6d17\u767d] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Empties the shared cache and sets the field to null. verifyInfo is left as it is. Any later
     * getCached call or cache write on this instance meets a null map, so the cache-using flows
     * must not run after release.
     */
    @Override
    public void release()
    {
        Map<String, String> cacheMap = this.cacheMap;
        if (cacheMap != null)
        {
            cacheMap.clear();
            this.cacheMap = null;
        }
    }

    /**
     * Checks the area code, then the phone, then the target type, and reports -10031, -10030 or
     * -10043 for the first one that is empty. TextUtils.isEmpty treats null and "" alike. Only
     * after all three pass does it send a status check with no CheckRequest. callback must be
     * non-null, because both the early returns and the async chain call it directly.
     */
    public void checkPhoneInfo(@NonNull String areaCode, @NonNull String phone, String targetType, @NonNull BooleanListener callback)
    {
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[checkPhoneInfo] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[checkPhoneInfo] phone = null");
            return;
        }
        if (TextUtils.isEmpty(targetType))
        {
            callback.onError(new AccountError(-10043, ErrorMessages.emptyTargetType()));
            IkLog.logError(Constants.TAG, "[checkPhoneInfo] targetType = null");
            return;
        }
        // The same normalized area code goes into both encodePhone and the request, so the encoded
        // phone and the area-code parameter always match.
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        checkPhoneAccountInfo(AccountEncoder.encodePhone(normalizedAreaCode, phone), normalizedAreaCode, targetType, null, callback);
    }

    /**
     * Sends a password login. The caller must pass a phone and password already encoded by
     * AccountEncoder, because this method passes them on as given. params is null on a first plain
     * attempt and carries risk or code-check data on a retry. With a null callback, failed
     * responses are tracked and then dropped with no handling. Successful data goes to
     * loadProfileAfterLogin.
     */
    public void requestPasswordLogin(String phone, String password, String areaCode, CheckRequest params, JsonResultHandler callback)
    {
        long currentTimeMillis = System.currentTimeMillis();
        AccountApi.passwordLogin("phone", phone, password, areaCode, params).doOnNext(response -> {
            if (!response.isSuccess() && callback != null)
            {
                handleLoginError(response, phone, password, areaCode, callback);
            }
        }).filter(response -> {
            LoginEvent event = new LoginEvent();
            // login_type "12" marks the password path in tracking, and requestPhoneLogin uses "1".
            event.login_type = "12";
            event.duration = "" + (System.currentTimeMillis() - currentTimeMillis);
            if (response.getResponseInfo() != null)
            {
                event.trace_id = response.getResponseInfo().traceId;
            }
            event.err_code = "" + response.getCode();
            event.err_msg = response.getErrorMessage();
            TrackerManager.getInstance().track(event);
            // A success without data passes on and is reported as -10001 below.
            return response.isSuccess();
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JsonElement data = response.getData();
            if (data != null)
            {
                loadProfileAfterLogin(data, callback);
                IkLog.logInfo(Constants.TAG, "[loginByPassword] success");
            }
            else
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                }
                IkLog.logError(Constants.TAG, "[loginByPassword] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
            }
        }, e -> {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[loginByPassword] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Logs in with a password, and optionally with an SMS code taken after a 645 response. It
     * checks the area code, phone and password in that order (-10031, -10030, -10042), then
     * notifies the start of login, normalizes the area code and encodes the phone and password. A
     * non-empty code turns the attempt into a code_check that uses verifyInfo, so verifyInfo must
     * already have been filled by a 645 failure or a login-code request.
     */
    @RequiresApi(api = 19)
    public void loginWithPhoneCode(@NonNull String areaCode, @NonNull String phone, @NonNull String password, String code, JsonResultHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[phoneLogin] start, areaCode = " + areaCode + ", phone = " + phone);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            callback.onError(new AccountError(-10042, ErrorMessages.emptyPassword()));
            return;
        }
        // Login start is announced only after validation passes, so an early return reports its
        // error without any start notice.
        ListenerHub.getInstance().notifyLoginStart();
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        String encodedPhone = AccountEncoder.encodePhone(normalizedAreaCode, phone);
        String encodedPassword = AccountEncoder.encodePassword(password);
        if (!TextUtils.isEmpty(code))
        {
            //带上645返回的验证码请求信息重新登录
            IkLog.logInfo(Constants.TAG, "645\u9a8c\u8bc1\uff1a");
            // For example, code "123456" with verifyInfo.requestId "r1" produces check_type
            // "code_check", a CodeCheck with code "123456" and code_request_id "r1", and
            // request_token taken from verifyInfo.
            CheckRequest params = new CheckRequest();
            params.check_type = "code_check";
            params.request_token = verifyInfo.requestToken;
            CodeCheck codeCheck = new CodeCheck();
            codeCheck.code = code;
            codeCheck.code_request_id = verifyInfo.requestId;
            params.code_check = codeCheck;
            requestPasswordLogin(encodedPhone, encodedPassword, normalizedAreaCode, params, callback);
        }
        else
        {
            // With no code, the first attempt sends null params. A 633 or 640 risk retry later
            // adds its own CheckRequest through handleLoginError.
            requestPasswordLogin(encodedPhone, encodedPassword, normalizedAreaCode, null, callback);
        }
    }

    /**
     * Public entry point for the new-number rebind code. It rejects an empty area code or phone
     * with -10031 or -10030, then sends a normalized area code and an encoded phone. The box and
     * token arguments are null on this first send.
     */
    public void requestNewPhoneReBindCode(String areaCode, String onlyPhoneNum, long uid, int type, String rebindToken, RouteEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[getNewPhoneReBindCode] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[getNewPhoneReBindCode] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[getNewPhoneReBindCode] onlyPhoneNum = null");
            return;
        }
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        requestNewPhoneRebindCode(normalizedAreaCode, AccountEncoder.encodePhone(normalizedAreaCode, onlyPhoneNum), uid, type, rebindToken, null, null, null, callback);
    }

    /**
     * Logs off. There is no observeOn, so callback runs on whatever thread AccountApi.logoff
     * delivers on. On success, local user data is cleared before callback runs. On a server
     * failure, the code and message are reported and also recorded in the event. One LogoffEvent
     * is tracked for every server response, but none for an Rx error, which reports -10000.
     */
    public void logoff(LogoffCallback callback)
    {
        IkLog.logInfo(Constants.TAG, "[logoff] start");
        long currentTimeMillis = System.currentTimeMillis();
        AccountApi.logoff().subscribe(response -> {
            LogoffEvent event = new LogoffEvent();
            event.duration = "" + (System.currentTimeMillis() - currentTimeMillis);
            if (response.getResponseInfo() != null)
            {
                event.trace_id = response.getResponseInfo().traceId;
            }
            if (response.isSuccess())
            {
                LoginManager.getInstance().clearUserData();
                if (callback != null)
                {
                    callback.onSuccess();
                }
                IkLog.logInfo(Constants.TAG, "[logoff] success");
            }
            else
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                }
                IkLog.logInfo(Constants.TAG,
                        "[logoff] netError, errorCode = " + response.getCode() + ", errorMessage = " + response.getErrorMessage());
                event.err_code = "" + response.getCode();
                event.err_msg = response.getErrorMessage();
            }
            TrackerManager.getInstance().track(event);
        }, e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            e.printStackTrace();
            IkLog.logInfo(Constants.TAG, "[logoff] throwable Msg: " + e.getMessage());
        });
    }

    /**
     * Public entry point for the current-number rebind code. It validates and normalizes like the
     * other code requests and sends the first attempt with null box and tokens. The request_id it
     * caches is the one checkOldPhoneReBind later sends.
     */
    public void requestOldPhoneReBindCode(String areaCode, String onlyPhoneNum, long uid, TimerEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[getOldPhoneReBindCode] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[getOldPhoneReBindCode] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[getOldPhoneReBindCode] onlyPhoneNum = null");
            return;
        }
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        requestOldPhoneRebindCode(uid, normalizedAreaCode, AccountEncoder.encodePhone(normalizedAreaCode, onlyPhoneNum), null, null, null, callback);
    }

    /**
     * Checks the area code, phone and code in order, reporting -10031, -10030 or -10032 for the
     * first one empty. It then sends the encoded phone, the code, the request id cached by
     * requestPhoneBindCode and uid. ResultDispatcher turns a delivered response into callback
     * calls on the main thread, and only an Rx error produces -10000 here.
     */
    public void phoneBind(String areaCode, String onlyPhoneNum, String code, long uid, ViewEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[phoneBind] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[phoneBind] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[phoneBind] onlyPhoneNum = null");
            return;
        }
        if (TextUtils.isEmpty(code))
        {
            IkLog.logError(Constants.TAG, "[phoneBind] onlyPhoneNum = null");
            callback.onError(new AccountError(-10032, ErrorMessages.emptyCode()));
            return;
        }
        AccountApi.checkBindCode(AccountEncoder.encodePhone(areaCode, onlyPhoneNum), code, getCached("code_source_phone_bind"), uid).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> ResultDispatcher.dispatch(response, callback), e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            e.printStackTrace();
            IkLog.logError(Constants.TAG, "[phoneBind] throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Logs in with an SMS code alone. It checks the area code, phone and code (-10031, -10030,
     * -10032), notifies the start of login, and passes the encoded phone with a null extra to
     * requestPhoneLogin. That method pairs the code with the request id cached by the last
     * requestPhoneLoginCode.
     */
    public void loginWithPhoneCodeOnly(String areaCode, String onlyPhoneNum, String code, JsonResultHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[phoneLogin] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            return;
        }
        if (TextUtils.isEmpty(code))
        {
            callback.onError(new AccountError(-10032, ErrorMessages.emptyCode()));
            return;
        }
        ListenerHub.getInstance().notifyLoginStart();
        requestPhoneLogin(code, AccountEncoder.encodePhone(areaCode, onlyPhoneNum), null, callback);
    }

    /**
     * Public entry point for the bind code. Validation and normalization match the other code
     * requests, and the first send carries null box and tokens. A later phoneBind depends on the
     * request_id this call caches.
     */
    public void requestPhoneBindCode(String areaCode, String onlyPhoneNum, WindowEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[getPhoneBindCode] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[getPhoneBindCode] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[getPhoneBindCode] onlyPhoneNum = null");
            return;
        }
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        requestPhoneBindCode(AccountEncoder.encodePhone(normalizedAreaCode, onlyPhoneNum), normalizedAreaCode, null, null, null, callback);
    }

    /**
     * Checks the code sent to the new number. The area code and phone are validated. The request
     * carries uid, code, the request id cached by requestNewPhoneReBindCode and the encoded phone.
     * ResultDispatcher delivers the result on the main thread, and an Rx error reports -10000.
     */
    public void checkNewPhoneReBind(String areaCode, String onlyPhoneNum, String code, long uid, StateEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[phoneReBindNewCheck] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[phoneReBindNewCheck] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[phoneReBindNewCheck] onlyPhoneNum = null");
            return;
        }
        String encodedPhone = AccountEncoder.encodePhone(areaCode, onlyPhoneNum);
        AccountApi.checkRebindNewCode(uid, code, getCached("code_source_new_phone_rebind"), encodedPhone).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> ResultDispatcher.dispatch(response, callback), e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            e.printStackTrace();
            IkLog.logError(Constants.TAG, "[phoneReBindNewCheck] throwable Msg: " + e.getMessage());
        });
    }

    /**
     * Public entry point for the login code. It checks only the area code and phone, then sends a
     * normalized area code and an encoded phone. Its cached request_id is what both
     * loginWithPhoneCodeOnly and the code-backed loginWithPhoneCode depend on.
     */
    public void requestPhoneLoginCode(String areaCode, String onlyPhoneNum, LifecycleEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[getPhoneLoginCode] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            return;
        }
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        requestLoginCode(AccountEncoder.encodePhone(normalizedAreaCode, onlyPhoneNum), normalizedAreaCode, null, null, null, callback);
    }

    /**
     * Checks the code sent to the current number, using the request id cached by
     * requestOldPhoneReBindCode. There is no observeOn, so callback runs on the thread the API
     * delivers on. A success with data gives onSuccess, a success without data gives -10001, a
     * server failure passes on its own code, and an Rx error gives -10000.
     */
    public void checkOldPhoneReBind(String areaCode, String onlyPhoneNum, String code, long uid, SeqResultCallback callback)
    {
        IkLog.logInfo(Constants.TAG, "[phoneReBindOldCheck] start, areaCode = " + areaCode + ", onlyPhoneNum = " + onlyPhoneNum);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[phoneReBindOldCheck] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(onlyPhoneNum))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[phoneReBindOldCheck] onlyPhoneNum = null");
            return;
        }
        String encodedPhone = AccountEncoder.encodePhone(areaCode, onlyPhoneNum);
        AccountApi.checkRebindCurCode(uid, code, getCached("code_source_old_phone_rebind"), encodedPhone).subscribe(response -> {
            if (response.isSuccess())
            {
                if (response.getData() == null)
                {
                    if (callback != null)
                    {
                        callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                    }
                    IkLog.logError(Constants.TAG,
                            "[phoneReBindOldCheck] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
                }
                else
                {
                    if (callback != null)
                    {
                        // The cast requires the response data to be a SeqResponse. Any other type
                        // throws ClassCastException here, before the callback runs.
                        callback.onSuccess((SeqResponse) response.getData());
                    }
                    IkLog.logInfo(Constants.TAG, "[phoneReBindOldCheck] success");
                }
            }
            else
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                }
                IkLog.logError(Constants.TAG,
                        "[phoneReBindOldCheck] failed, errorCode = " + response.getCode() + ", errorMessage = "
                        + response.getErrorMessage());
            }
        }, e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            e.printStackTrace();
            IkLog.logError(Constants.TAG, "[phoneReBindOldCheck] throwable Msg: " + e.getMessage());
        });
    }

    /**
     * Validates the current session with no observeOn. A success counts only when the data has a
     * non-empty sid, which is saved to LoginManager before callback runs. An invalid session still
     * calls onSuccess and then also triggers ListenerHub.onSessionInvalid. Every server response
     * tracks one CheckSessionEvent whose sid_valid is "1" only for a valid session, and an Rx
     * error tracks nothing.
     */
    public void checkSession(ValidateCallback callback)
    {
        IkLog.logInfo(Constants.TAG, "[sessionCheck] start");
        long currentTimeMillis = System.currentTimeMillis();
        AccountApi.sessionCheck().subscribe(response -> {
            CheckSessionEvent event = new CheckSessionEvent();
            event.duration = "" + (System.currentTimeMillis() - currentTimeMillis);
            if (response.getResponseInfo() != null)
            {
                event.trace_id = response.getResponseInfo().traceId;
            }
            if (response.isSuccess())
            {
                SessionInfo data = response.getData();
                if (data != null && !TextUtils.isEmpty(data.sid))
                {
                    String sid = data.sid;
                    LoginManager.getInstance().setLoginSessionId(sid);
                    if (callback != null)
                    {
                        callback.onSuccess((SessionInfo) response.getData());
                    }
                    // This check runs after callback.onSuccess, so the caller sees the session
                    // data before listeners hear that it is invalid.
                    if (!data.valid)
                    {
                        ListenerHub.getInstance().onSessionInvalid();
                        event.sid_valid = "0";
                    }
                    else
                    {
                        event.sid_valid = "1";
                    }
                    IkLog.logInfo(Constants.TAG, "[sessionCheck] success\uff0cvalid = " + data.valid);
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onError(new AccountError(-10001, ErrorMessages.emptyData()));
                    }
                    IkLog.logError(Constants.TAG, "[sessionCheck] failed, errorCode = -10001, errorMessage = " + ErrorMessages.emptyData());
                    // A success with no data or an empty sid is tracked like a failure: err_code
                    // "-10001" with sid_valid "0".
                    event.err_code = "-10001";
                    event.err_msg = ErrorMessages.emptyData();
                    event.sid_valid = "0";
                }
                TrackerManager.getInstance().track(event);
            }
            else
            {
                if (callback != null)
                {
                    callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                }
                IkLog.logError(Constants.TAG,
                        "[sessionCheck] failed, errorCode = " + response.getCode() + ", errorMessage = "
                        + response.getErrorMessage());
                event.err_code = "" + response.getCode();
                event.err_msg = response.getErrorMessage();
                event.sid_valid = "0";
                TrackerManager.getInstance().track(event);
            }
        }, e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            e.printStackTrace();
            IkLog.logError(Constants.TAG, "[sessionCheck]  throwable Msg:" + e.getMessage());
        });
    }

    /**
     * Requests the code for setting a password. It checks the area code and phone, then sends them
     * normalized and encoded with no CheckRequest. This is the first step before verifyPhoneCode
     * and setPasswordWithPhone.
     */
    public void requestVerifyCodeWithPhone(@NonNull String areaCode, @NonNull String phone, LifecycleEventHandler callback)
    {
        IkLog.logInfo(Constants.TAG, "[getVerifyCodeWithPhone] start, areaCode = " + areaCode + "phone = " + phone);
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            return;
        }
        String normalizedAreaCode = AreaCodeUtil.normalize(areaCode);
        requestVerifyCode(AccountEncoder.encodePhone(normalizedAreaCode, phone), normalizedAreaCode, null, callback);
    }

    /**
     * Sets a password for the phone account. It checks the area code, phone and password (-10031,
     * -10030, -10042) and sends the encoded values with the token cached by verifyPhoneCode or by
     * a login, or "" if neither has run. Success requires both isSuccess and non-null data, and
     * anything else reports the server's code. callback is called without null checks except in
     * the Rx error handler, so it must be non-null.
     */
    @RequiresApi(api = 19)
    public void setPasswordWithPhone(@NonNull String areaCode, @NonNull String phone, @NonNull String password, AuthEventHandler callback)
    {
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[setPasswordWithPhone] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[setPasswordWithPhone] phone = null");
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            callback.onError(new AccountError(-10042, ErrorMessages.emptyPassword()));
            IkLog.logError(Constants.TAG, "[setPasswordWithPhone] targetType = null");
            return;
        }
        // The token is read at call time, so it must already be in the cache before this request
        // is sent.
        String token = getCached("phone_account_token");
        AccountApi.setPassword("phone", AccountEncoder.encodePhone(AreaCodeUtil.normalize(areaCode), phone), token, AccountEncoder.encodePassword(password)).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccess() && response.getData() != null)
            {
                callback.onSuccess();
            }
            else
            {
                callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                IkLog.logError(Constants.TAG, "[setPasswordWithPhone] netError, errorCode = %s errorMessage = %s",
                        response.getCode(), response.getErrorMessage());
            }
        }, e -> {
            if (callback != null)
            {
                callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            }
            IkLog.logError(Constants.TAG, "[setPasswordWithPhone] throwable Msg: " + e.toString());
        });
    }

    /**
     * Checks the password-setup code. The area code and phone are validated, but code is sent as
     * given, together with the request id cached by requestVerifyCodeWithPhone. On success the
     * returned token is cached under phone_account_token for setPasswordWithPhone. Any other
     * outcome reports the server's code, or -10000 on an Rx error. callback must be non-null.
     */
    public void verifyPhoneCode(@NonNull String areaCode, @NonNull String phone, @NonNull String code, @NonNull PayEventHandler callback)
    {
        if (TextUtils.isEmpty(areaCode))
        {
            callback.onError(new AccountError(-10031, ErrorMessages.emptyAreaCode()));
            IkLog.logError(Constants.TAG, "[verifierPhoneCodeWithPhone] areaCode = null");
            return;
        }
        if (TextUtils.isEmpty(phone))
        {
            callback.onError(new AccountError(-10030, ErrorMessages.emptyPhone()));
            IkLog.logError(Constants.TAG, "[verifierPhoneCodeWithPhone] phone = null");
            return;
        }
        AccountApi.verifyPasswordSetCode("phone", AccountEncoder.encodePhone(AreaCodeUtil.normalize(areaCode), phone), code, getCached("code_source_phone_verify")).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
            if (response.isSuccess() && response.getData() != null)
            {
                // A null token is still stored, and getCached then returns null for it rather than
                // "".
                String token = response.getData().token;
                cacheMap.put("phone_account_token", token);
                callback.onSuccess();
                IkLog.logInfo(Constants.TAG, "[token] received");
            }
            else
            {
                callback.onError(new AccountError(response.getCode(), response.getErrorMessage()));
                IkLog.logError(Constants.TAG, "[verifierPhoneCodeWithPhone] netError errorCode = %s errorMessage = %s ",
                        response.getCode(), response.getErrorMessage());
            }
        }, e -> {
            callback.onError(new AccountError(-10000, ErrorMessages.networkError()));
            IkLog.logError(Constants.TAG, "[verifierPhoneCodeWithPhone] throwable Msg:" + e.toString());
        });
    }
}
