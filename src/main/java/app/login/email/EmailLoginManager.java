/*
 * Runs email sign-in, password setup and email binding against AccountApi. Most requests are Rx
 * chains: doOnNext routes a failed response to error or risk handling, filter lets only successes
 * through, and the subscriber reports to the caller on the Android main thread. Most public entry
 * points reject empty input, pass the email through PhoneNumberUtils.encryptAccount and call a
 * private request method. Calls share state through tokenCache and pendingRequest. A code request
 * stores a request id that a later login, verify or bind reads, and a code check or login stores
 * the account token that setPasswordWithEmail sends. If the earlier call has not succeeded,
 * getToken gives an empty string in its place.
 */
package app.login.email;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import account.api.AccountApi;
import account.api.ListenerHub;
import account.api.LoginManager;
import app.listeners.user.UserDataUtils;
import app.listeners.json.JsonResultCallback;
import app.listeners.json.JsonResultHandler;
import q.a.i0.e.error.ErrorInfo;
import app.login.event2.GetEmailCodeEvent;
import app.login.event2.LoginEvent;
import q.a.i0.error.ErrorMessages;
import app.user.model.BaseUserManager;
import app.user.model.UnbindResult;
import app.user.model.UserTask;
import app.login.callback.BooleanResultCallback;
import app.login.callback.CarrierEventHandler;
import app.login.callback.ConfigEventHandler;
import app.login.callback.DeviceEventHandler;
import app.login.callback.NetworkEventHandler;
import app.login.callback.SessionEventHandler;
import app.login.callback.ShareStateHandler;
import app.login.callback.TokenResultCallback;
import app.login.request.OAuthLoginRequest;
import q.a.i0.request.CheckRequest;
import q.a.i0.request.CodeRequest;
import app.risk.verify.RiskCallback;
import app.risk.verify.RiskManager;
import app.risk.verify.RiskRequestInfo;
import app.risk.verify.RiskVerifyData;
import app.risk.verify.RiskVerifyResult;
import app.riskcheck.PhoneNumberUtils;
import app.riskcheck.RiskRequestBuilder;
import app.log.IkLog;
import app.http.url.ResponseWrapper;
import app.net.model.RxNetResponse;
import app.tracker.TrackerManager;

/**
 * Extends UserTask, whose execute override drops the cached tokens. State lives on the instance,
 * so a code sent through one instance is not seen by a login on another; getInstance hands out the
 * shared one.
 */
public class EmailLoginManager extends UserTask {

    /**
     * Key under which a successful sendEmailCode stores the request id; loginWithEmailCodeOnly,
     * bindByThirdParty and unbindByThirdParty read it back.
     */
    public static final String SOURCE_EMAIL_LOGIN_KEY = "code_source_email_login";
    /**
     * Key for the request id from a successful sendVerifyCodeWithEmail, read by verifyEmailCode.
     */
    public static final String SOURCE_EMAIL_VERIFY_KEY = "code_source_email_verify";
    /**
     * Key for the account token, written by handleLoginResult and verifyEmailCode and read by
     * setPasswordWithEmail.
     */
    public static final String ACCOUNT_TOKEN_KEY = "account_token";
    /**
     * Shared instance returned by getInstance; the field is public and not final, so assigning it
     * changes what later getInstance calls return.
     */
    public static EmailLoginManager INSTANCE = new EmailLoginManager();

    /**
     * Inside this class it is read only through getToken, which maps a missing key to an empty
     * string; execute swaps in a fresh map.
     */
    public Map<String, String> tokenCache = new HashMap<>();
    /**
     * Request id and token used to build the code_check in loginWithPassword. A 645 response fills
     * both fields. A successful sendEmailCode overwrites only requestId, so the token from the
     * last 645 stays paired with the newer id.
     */
    public final RiskRequestInfo pendingRequest = new RiskRequestInfo();

    /**
     * Finishes a successful login: it caches any token from the body, hands the body to
     * LoginManager.onLogin, then fetches the login result for LoginManager.getUid(). The caller's
     * onSuccess runs only after that fetch succeeds and gets the fetched data, not the login body.
     * If the fetch fails, the caller gets the same code and message and LoginManager's user data
     * is cleared.
     */
    private void handleLoginResult(@NonNull JsonElement data, JsonResultHandler callback) {
        // A JSON null body reports -10001, as a missing body does.
        if (data.isJsonNull()) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
            }
            return;
        }

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:loadProfileAfterLogin");

        JsonObject dataObj = data.getAsJsonObject();
        // A missing or JSON-null token leaves any earlier cached account token in place.
        JsonElement tokenElm = dataObj.get("token");
        if (tokenElm != null && !tokenElm.isJsonNull()) {
            String token = tokenElm.getAsString();
            tokenCache.put(ACCOUNT_TOKEN_KEY, token);
        }

        final LoginManager loginManager = LoginManager.getInstance();
        loginManager.onLogin(data);
        // getUid() is evaluated here, after onLogin(data) has run.
        loginManager.fetchLoginResult(loginManager.getUid(), new JsonResultCallback() {
            @Override
            public void onSuccess(JsonElement data) {
                if (callback != null) {
                    // This data is the fetch result; it shadows the login body parameter.
                    callback.onSuccess(data);
                }

                //登录成功
                ListenerHub.getInstance().notifyLoginSuccess();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (callback != null) {
                    // The new ErrorInfo copies only the code and the message.
                    callback.onFailure(new ErrorInfo(error.errorCode, error.errorMessage));
                }

                //登录后加载Profile失败
                loginManager.clearUserData();
            }
        });
    }

    /**
     * Turns a failed password-login response into a callback result by its code. For 645 it saves
     * the request id and token for a later code login, then fails. For 633 and 640 it goes to
     * RiskManager and, once verified, repeats loginByPassword with a check built from the result
     * and a null requestId. Any other code fails with the server's code and message. A repeated
     * login that fails again comes back here, so verification can repeat for as long as it keeps
     * succeeding.
     */
    private void handleLoginError(RxNetResponse<?> response, final String account, final String password, final JsonResultHandler callback) {
        switch (response.getCode()) {
            case 645://保存请求信息，供验证码登录时使用
                // Falls back to an empty JSON object when the response has no meta.
                String responseBody = "{}";
                if (response.getMeta() != null) {
                    responseBody = response.getMeta().originStr;
                }
                RiskVerifyData verifyData = RiskVerifyData.fromNetResponse(responseBody);
                // If parsing yields null, pendingRequest keeps its previous values and the caller
                // still gets the 645 failure.
                if (verifyData != null) {
                    pendingRequest.requestId = verifyData.requestId;
                    pendingRequest.requestToken = verifyData.requestToken;
                }
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                }
                break;
            case 633:
                RiskManager.getInstance().handleError(response, new RiskCallback() {
                    @Override
                    public void onSuccess(RiskVerifyResult result) {
                        // Carries the verified request token and change_check_type; no check_type
                        // is set here.
                        CheckRequest checkRequest = new CheckRequest();
                        checkRequest.request_token = result.requestToken;
                        checkRequest.change_check_type = result.changeCheckType;
                        // account and password are already encrypted, which is what
                        // loginByPassword takes, so they go back unchanged with the same callback.
                        loginByPassword(account, password, null, checkRequest, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(errorCode, errorMessage));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[洗白] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
                    }
                });
                break;
            case 640:
                RiskManager.getInstance().handleError(response, new RiskCallback() {
                    @Override
                    public void onSuccess(RiskVerifyResult result) {
                        // Built from the slider result's box, tdToken and requestToken.
                        CheckRequest request = RiskRequestBuilder.buildSliderCheck(
                                result.box, result.tdToken, result.requestToken);
                        loginByPassword(account, password, null, request, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(errorCode, errorMessage));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[防爆] netError errorCode = %s errorMessage = %s ", errorCode, errorMessage);
                    }
                });
                break;
            default:
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                }
                IkLog.logError(BaseUserManager.LOG_TAG, "[loginByPassword] failed");
                break;
        }
    }

    /**
     * Static bridges to the private request methods, so code outside this class, such as
     * VerifyCodeCallback, can repeat a request after risk verification.
     */
    public static void callSendVerifyCode(EmailLoginManager manager, String email, CheckRequest check, CarrierEventHandler callback) {
        manager.sendVerifyCodeWithEmail(email, check, callback);
    }

    /**
     * Like the bridge above, these pass values straight through, with no empty-input checks and no
     * encryption.
     */
    public static void callQueryEmailCheckType(EmailLoginManager manager, String encryptedAccount, String encryptedToken, CheckRequest check, BooleanResultCallback callback) {
        manager.queryEmailCheckType(encryptedAccount, encryptedToken, check, callback);
    }

    public static void callLoginByEmailCode(EmailLoginManager manager, String encryptedAccount, String code, String requestId, String scene, JsonResultHandler callback) {
        manager.loginByEmailCode(encryptedAccount, code, requestId, scene, callback);
    }

    public static void callSendEmailCode(EmailLoginManager manager, String email, String fromSource, String code, String callback, ShareStateHandler handler) {
        manager.sendEmailCode(email, fromSource, code, callback, handler);
    }

    /**
     * Sends the password login and reports the outcome once through callback. A failure is handled
     * in doOnNext before the tracker event is built, then filtered out, so the subscriber sees
     * only successes. requestId and checkRequest may be null on a first attempt.
     */
    public void loginByPassword(String encryptedAccount, String encryptedPassword, String requestId, CheckRequest checkRequest, final JsonResultHandler callback) {

        // Start time for the event's duration. For example, a send at 1000 ms and a response at
        // 1450 ms give a duration of "450".
        long dateTime = System.currentTimeMillis();

        AccountApi.passwordLogin("email", encryptedAccount, encryptedPassword, requestId, checkRequest)
            .doOnNext(response -> {
                // With a null callback no error handling runs at all, including the 633 and 640
                // retries; the failure is only tracked.
                if (!response.isSuccess() && callback != null) {
                    handleLoginError(response, encryptedAccount, encryptedPassword, callback);
                }
            })
            .filter(response -> {
                // Every response, success or failure, is tracked with its code, message and trace
                // id before filtering.
                LoginEvent event = new LoginEvent();
                event.login_type = "10";
                event.duration = (System.currentTimeMillis() - dateTime) + "";
                if (response.getMeta() != null) {
                    event.trace_id = response.getMeta().traceId;
                }
                event.err_code = response.getCode() + "";
                event.err_msg = response.getErrorMessage();

                TrackerManager.getInstance().track(event);

                // Only successes reach the subscriber; failures were already handled in doOnNext.
                return response.isSuccess();
            })
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(response -> {
                // A success with no data counts as an inner error, -10001.
                if (response.getData() == null) {//INNER ERROR
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[loginByPassword] failed, errorCode = -10001, errorMessage = "
                            + ErrorMessages.getInnerErrorMessage());
                } else {
                    handleLoginResult(response.getData(), callback);
                    IkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByPassword] success");
                }

            }, throwable -> {

                // -10000 covers any error that ends the stream, including an exception thrown
                // inside doOnNext or filter.
                throwable.printStackTrace();
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                }
                IkLog.logError(BaseUserManager.LOG_TAG, "[loginByPassword] throwable Msg:" + throwable.getMessage());
            });

    }

    /**
     * Public password login. An empty email fails with -10040 and an empty password with -10042,
     * both before notifyLoginStart, so listeners hear of a start only after the inputs pass. A
     * non-empty code turns this into the follow-up to a 645 response, using the id and token saved
     * in pendingRequest.
     */
    @RequiresApi(api = 19)
    public void loginWithPassword(@NonNull String email, @NonNull String password, String code, @NonNull JsonResultHandler callback) {

        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            callback.onFailure(new ErrorInfo(-10042, ErrorMessages.getPasswordEmptyMessage()));
            return;
        }

        String encryptedAccount = PhoneNumberUtils.encryptAccount(email);
        String encryptedPassword = PhoneNumberUtils.encryptPassword(password);

        //0.通知本地登录开始
        ListenerHub.getInstance().notifyLoginStart();

        // Example: after a 645 has saved requestId R and token T, a call with code "1234" sends
        // check_type "code_check", request_token T and a code_check with code "1234" and
        // code_request_id R.
        if (!TextUtils.isEmpty(code)) {
            IkLog.logInfo(BaseUserManager.LOG_TAG, "645验证：requestId = " + pendingRequest.requestId);
            CheckRequest checkRequest = new CheckRequest();
            checkRequest.check_type = "code_check";
            checkRequest.request_token = pendingRequest.requestToken;
            CodeRequest codeRequest = new CodeRequest();
            codeRequest.code = code;
            codeRequest.code_request_id = pendingRequest.requestId;
            checkRequest.code_check = codeRequest;
            // requestId stays null on both paths; with a code, the id travels inside code_check
            // instead.
            loginByPassword(encryptedAccount, encryptedPassword, null, checkRequest, callback);
        } else {
            loginByPassword(encryptedAccount, encryptedPassword, null, null, callback);
        }
    }

    /**
     * Sends the email-code login. Unlike the password path, every failed response goes to
     * RiskManager with a LoginByEmailCodeCallback, with no branch on the code, and only when
     * callback is non-null. The event uses login_type 9, and successes end in handleLoginResult,
     * as with password login.
     */
    private void loginByEmailCode(String encryptedAccount, @NonNull String code, String requestId, String scene, final JsonResultHandler callback) {

        long dateTime = System.currentTimeMillis();

        AccountApi.emailLogin(encryptedAccount, code, requestId, scene)
                .doOnNext(response -> {
                    if (!response.isSuccess() && callback != null) {
                        IkLog.logError(BaseUserManager.LOG_TAG, "[loginWithEmailCode] 触发了风控");
                        RiskManager.getInstance().handleError(response,
                                new LoginByEmailCodeCallback(this, encryptedAccount, code, requestId, callback));
                    }
                })
                .filter(response -> {

                    LoginEvent event = new LoginEvent();
                    event.login_type = "9";
                    event.duration = (System.currentTimeMillis() - dateTime) + "";
                    if (response.getMeta() != null) {
                        event.trace_id = response.getMeta().traceId;
                    }
                    event.err_code = response.getCode() + "";
                    event.err_msg = response.getErrorMessage();

                    TrackerManager.getInstance().track(event);

                    return response.isSuccess();
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.getData() == null) {//INNER ERROR
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[loginByEmailCode] failed, errorCode = -10001, errorMessage = " + ErrorMessages.getInnerErrorMessage());
                    } else {
                        handleLoginResult(response.getData(), callback);
                        IkLog.logInfo(BaseUserManager.LOG_TAG, "[loginByEmailCode] success");
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[loginByEmailCode] throwable Msg:" + throwable.getMessage());
                });
    }

    /**
     * Public email-code login. It checks the email (-10040), then the code (-10041), and signals
     * login start. It then logs in with the request id cached by the last successful
     * getEmailLoginCode, with scene null.
     */
    public void loginWithEmailCodeOnly(@NonNull String email, @NonNull String code, final JsonResultHandler callback) {

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[loginWithEmailCode] start, email = " + email);

        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            callback.onFailure(new ErrorInfo(-10041, ErrorMessages.getCodeEmptyMessage()));
            return;
        }


        final String encryptedAccount = PhoneNumberUtils.encryptAccount(email);

        ListenerHub.getInstance().notifyLoginStart();

        // An empty string if no successful sendEmailCode on this instance has stored an id since
        // execute last cleared the cache.
        String emailSendSource = getToken(SOURCE_EMAIL_LOGIN_KEY);
        loginByEmailCode(encryptedAccount, code, emailSendSource, null, callback);
    }

    public static EmailLoginManager getInstance() {
        return INSTANCE;
    }


    /**
     * Asks the server how this email account must be checked and passes the check_type from the
     * response to onSuccess. The callback is required. A failed response always goes to
     * RiskManager with a CheckEmailInfoCallback, and no tracker event is recorded.
     */
    private void queryEmailCheckType(String encryptedAccount, String encryptedToken, CheckRequest check, @NonNull BooleanResultCallback callback) {
        AccountApi.checkAccountStatus("email", encryptedAccount, null, encryptedToken, check)
                .doOnNext(response -> {
                    if (!response.isSuccess()) {
                        RiskManager.getInstance().handleError(response,
                                new CheckEmailInfoCallback(this, encryptedAccount, encryptedToken, callback));
                    }
                })
                .filter(ResponseWrapper::isSuccess)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.getData() == null) {//INNER ERROR
                        callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                        IkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailInfo] failed, errorCode = -10001, errorMessage = " + ErrorMessages.getInnerErrorMessage());
                    } else {
                        callback.onSuccess(response.getData().check_type);
                        IkLog.logInfo(BaseUserManager.LOG_TAG, "[checkEmailInfo] success");
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    IkLog.logError(BaseUserManager.LOG_TAG, "[checkEmailInfo] throwable Msg:" + throwable.getMessage());
                });

    }

    /**
     * Public check entry. An empty email fails with -10040 and an empty password with -10043. Only
     * the email goes through encryptAccount before the query, and check is null on this first
     * call.
     */
    public void checkEmailInfo(@NonNull String email, String password, @NonNull BooleanResultCallback callback) {

        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            callback.onFailure(new ErrorInfo(-10043, ErrorMessages.getEmailPasswordEmptyMessage()));
            return;
        }

        final String encryptEmail = PhoneNumberUtils.encryptAccount(email);

        queryEmailCheckType(encryptEmail, password, null, callback);

    }

    /**
     * Requests an email code. When handler is non-null, a failed response goes to RiskManager with
     * a SendEmailCodeCallback, and every response is tracked as a GetEmailCodeEvent. On success
     * the returned request_id is stored in two places: tokenCache for code login and binding, and
     * pendingRequest for a password login with a code.
     */
    private void sendEmailCode(String email, String fromSource, String code, String callback, final ShareStateHandler handler) {

        long startTime = System.currentTimeMillis();

        AccountApi.sendEmailCode(email, fromSource, code, callback)
                .doOnNext(response -> {
                    if (!response.isSuccess() && handler != null) {
                        IkLog.logError(BaseUserManager.LOG_TAG, "[sendEmailCode] 触发了防爆");
                        RiskManager.getInstance().handleError(response, new SendEmailCodeCallback(this, email, handler));
                    }
                })
                .filter(response -> {

                    GetEmailCodeEvent event = new GetEmailCodeEvent();
                    event.duration = (System.currentTimeMillis() - startTime) + "";
                    event.err_code = response.getCode() + "";
                    event.err_msg = response.getErrorMessage();
                    if (response.getMeta() != null) {
                        event.trace_id = response.getMeta().traceId;
                    }
                    TrackerManager.getInstance().track(event);

                    return response.isSuccess();
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.getData() == null) {//INNER ERROR
                        if (handler != null) {
                            handler.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[sendEmailCode] failed, errorCode = -10001, errorMessage = " + ErrorMessages.getInnerErrorMessage());
                    } else {
                        String requestId = response.getData().request_id;
                        // A null request_id is stored as null; getToken then returns null, not an
                        // empty string, because the key exists.
                        tokenCache.put(SOURCE_EMAIL_LOGIN_KEY, requestId);
                        pendingRequest.requestId = requestId;
                        if (handler != null) {
                            handler.onSuccess();
                        }
                        IkLog.logInfo(BaseUserManager.LOG_TAG, "[sendEmailCode] success");
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[sendEmailCode] throwable Msg:" + throwable.getMessage());
                });
    }


    /**
     * Public entry for a login code. An empty email fails with -10040 straight on handler; the
     * source, code and callback arguments all go out as null.
     */
    public void getEmailLoginCode(@NonNull String email, ShareStateHandler handler) {

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[getEmailLoginCode] start, email = " + email);

        if (TextUtils.isEmpty(email)) {
            handler.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        final String encryptedAccount = PhoneNumberUtils.encryptAccount(email);
        sendEmailCode(encryptedAccount, null, null, null, handler);
    }

    /**
     * Drops every cached request id and account token, so getToken returns an empty string for all
     * three keys until a new request fills them. pendingRequest is not reset.
     */
    @Override
    public void execute() {
        if (tokenCache != null) {
            // Clearing before replacing also empties the old map for any code that still holds a
            // reference to it, since the field is public.
            tokenCache.clear();
            tokenCache = new HashMap<>();
        }
    }

    /**
     * Sets a password using the account token cached by a prior login or verifyEmailCode; with
     * neither, an empty token is sent. An empty email gives -10040 and an empty password -10042.
     * Success needs both the success flag and data; anything else reports the server's code and
     * message. No risk handling or tracking happens here.
     */
    @RequiresApi(api = 19)
    public void setPasswordWithEmail(@NonNull String email, @NonNull String password, ConfigEventHandler callback) {

        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            callback.onFailure(new ErrorInfo(-10042, ErrorMessages.getPasswordEmptyMessage()));
            return;
        }

        String accountToken = getToken(ACCOUNT_TOKEN_KEY);

        AccountApi.setPassword("email", PhoneNumberUtils.encryptAccount(email), accountToken, PhoneNumberUtils.encryptPassword(password))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess() && response.getData() != null) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[setPasswordWithEmal] netError, errorCode = %s errorMessage = %s", response.getCode(), response.getErrorMessage());
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[setPasswordWithEmal] throwable Msg: " + throwable.toString());
                });
    }

    /**
     * Requests a password-set code. When callback is non-null, a failed response goes to
     * RiskManager with a VerifyCodeCallback, which after verification calls back in here with a
     * slider check. On success the request_id is cached under SOURCE_EMAIL_VERIFY_KEY for
     * verifyEmailCode.
     */
    private void sendVerifyCodeWithEmail(String email, CheckRequest check, CarrierEventHandler callback) {

        AccountApi.sendPasswordSetCode("email", email, null, check)
                .doOnNext(response -> {
                    if (!response.isSuccess() && callback != null) {
                        RiskManager.getInstance().handleError(response, new VerifyCodeCallback(this, email, callback));
                    }
                })
                .filter(ResponseWrapper::isSuccess)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.getData() == null) {
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[getVerifyCodeWithEmail] failed, errorCode = -10001, errorMessage = " + ErrorMessages.getInnerErrorMessage());
                    } else {
                        tokenCache.put(SOURCE_EMAIL_VERIFY_KEY, response.getData().request_id);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        IkLog.logInfo(BaseUserManager.LOG_TAG, "[getVerifyCodeWithEmail] success");
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[getVerifyCodeWithEmail] throwable Msg:" + throwable.getMessage());
                });
    }

    /**
     * Public entry: an empty email fails with -10040; otherwise the first attempt goes out with no
     * check.
     */
    public void getVerifyCodeWithEmail(@NonNull String email, CarrierEventHandler callback) {

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[getVerifyCodeWithEmail] start, email = " + email);

        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        final String encryptedAccount = PhoneNumberUtils.encryptAccount(email);
        sendVerifyCodeWithEmail(encryptedAccount, null, callback);
    }

    /**
     * Checks a password-set code against the request id from getVerifyCodeWithEmail, or an empty
     * string if there is none. On success the returned token replaces ACCOUNT_TOKEN_KEY, which
     * setPasswordWithEmail sends next. The order is therefore: get the code, verify it, then set
     * the password.
     */
    public void verifyEmailCode(@NonNull String email, String code, final NetworkEventHandler callback) {
        if (TextUtils.isEmpty(email)) {
            callback.onFailure(new ErrorInfo(-10040, ErrorMessages.getEmailEmptyMessage()));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            callback.onFailure(new ErrorInfo(-10041, ErrorMessages.getCodeEmptyMessage()));
            return;
        }

        AccountApi.verifyPasswordSetCode("email", PhoneNumberUtils.encryptAccount(email), code, getToken(SOURCE_EMAIL_VERIFY_KEY))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess() && response.getData() != null) {
                        tokenCache.put(ACCOUNT_TOKEN_KEY, response.getData().token);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                        }
                        IkLog.logError(BaseUserManager.LOG_TAG, "[verifierEmailCodeWithEmal] netError errorCode = %s errorMessage = %s ", response.getCode(), response.getErrorMessage());
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[verifierEmailCodeWithEmal] throwable Msg:" + throwable.toString());
                });
    }

    /**
     * 绑定邮箱
     */
    public void bindByThirdParty(String email, String code, final DeviceEventHandler callback) {

        // A cached id exists only after a successful getEmailLoginCode; otherwise an empty string
        // goes into the request.
        String requestId = getToken(SOURCE_EMAIL_LOGIN_KEY);

        OAuthLoginRequest request = OAuthLoginRequest.newBuilder()
                .setPlatform("email")
                .setEmail(PhoneNumberUtils.encryptAccount(email))
                .setCode(code)
                .setRequestId(requestId).build();

        // UserDataUtils.syncBindInfo takes the whole response, success or failure; this method
        // itself reports only errors that end the stream, as -10000.
        AccountApi.bindThirdParty(request)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> UserDataUtils.syncBindInfo(response, callback), throwable -> {
                    callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    throwable.printStackTrace();
                    IkLog.logError(BaseUserManager.LOG_TAG, "[bindByThirdParty] throwable Msg:" + throwable);
                });
    }

    /**
     * Returns the cached value, or an empty string when the key is absent; a key stored with a
     * null value returns null.
     */
    private String getToken(String key) {
        return tokenCache.containsKey(key) ? tokenCache.get(key) : "";
    }

    /**
     * Builds the same request as bindByThirdParty and sends it to the unbind endpoint, with the
     * request id from the last email login code.
     */
    public void unbindByThirdParty(String email, String code, final SessionEventHandler callback) {

        String requestId = getToken(SOURCE_EMAIL_LOGIN_KEY);

        OAuthLoginRequest request = OAuthLoginRequest.newBuilder()
                .setPlatform("email")
                .setEmail(PhoneNumberUtils.encryptAccount(email))
                .setCode(code)
                .setRequestId(requestId).build();

        AccountApi.unbindThirdParty(request)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> UserDataUtils.syncBindInfo(response, callback), throwable -> {
                    callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    throwable.printStackTrace();
                    IkLog.logError(BaseUserManager.LOG_TAG, "[unbindByThirdParty] throwable Msg:" + throwable);
                });
    }

    /**
     * Asks whether the email can be unbound and passes the UnbindResult to onSuccess. The email
     * goes out as given, without encryptAccount or an empty check. A success with no data fails
     * with -10001, a failed response with the server's code and message, and a thrown error with
     * -10000.
     */
    public void checkUnbindEmail(String email, TokenResultCallback callback) {

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[checkUnbind email]");

        AccountApi.checkAccountUnbind(email)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        UnbindResult result = response.getData();
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(new ErrorInfo(-10001, ErrorMessages.getInnerErrorMessage()));
                            IkLog.logError(BaseUserManager.LOG_TAG, "[checkUnbind] email failed, errorCode = -10001, errorMsg = " + ErrorMessages.getInnerErrorMessage());
                        }
                    } else {
                        callback.onFailure(new ErrorInfo(response.getCode(), response.getErrorMessage()));
                        IkLog.logError(BaseUserManager.LOG_TAG, "[syncBindInfo] email failed, errorCode = " + response.getCode() + ", errorMessage = " + response.getErrorMessage());
                    }
                }, throwable -> {
                    callback.onFailure(new ErrorInfo(-10000, ErrorMessages.getUnknownErrorMessage()));
                    throwable.printStackTrace();
                    IkLog.logError(BaseUserManager.LOG_TAG, "[checkUnbind] throwable Msg:" + throwable);
                });
    }

}
