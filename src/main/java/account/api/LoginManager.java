/*
 * Keeps the signed-in user's login result, a JSON object with "uid", "sid" and "bind_info", in a
 * LoginResultStore and answers user queries from that one cached element. A user counts as logged
 * in only while the object has a non-zero uid and a non-empty sid. onLogin stores a validated
 * result, and logout and localLogout clear it between ListenerHub start and end notifications.
 * fetchLoginResult and updatePartialProfile merge AccountApi profile data into the result and drop
 * replies that arrive after the uid changed. State changes lock on this instance, and the store
 * adds its own lock beneath.
 */
package account.api;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.atom.model.AtomManager;
import app.storage.Assertions;
import app.log.IkLog;
import app.http.url.ResponseData;
import app.tracker.TrackerManager;
import app.user.AppContext;
import app.listeners.json.JsonResultCallback;
import app.listeners.user.UserDataUtils;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.error.ErrorCodes;
import q.a.i0.error.ErrorMessages;
import app.login.event2.LocalLogoutEvent;
import app.login.event2.LogoutEvent;
import app.login.event2.UpdateEvent;
import app.user.client.UserDataSetter;
import app.user.model.ActionCallback;
import app.user.model.BaseUserManager;
import app.user.model.SimpleCallback;
import app.login.callback.PlatformCallback;
import q.a.i0.request.PlatformTypes;

public class LoginManager {

    /**
     * Created eagerly when the class loads, so getInstance only returns it and every caller shares
     * one cache.
     */
    public static final LoginManager INSTANCE = new LoginManager();

    public static synchronized LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清楚用户信息
     */
    public void clearUserData() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:clearUserDataAndAtom");
        synchronized (this) {
            // Wipes the in-memory result and all four cached files and notifies listeners with
            // null; the session in AtomManager is then overwritten with uid "0" and an empty sid.
            mLoginResultStore.clearCache();
            AtomManager.getInstance().edit().putUserSession("0", "").apply();
        }
    }

    /**
     * The "no user" uid: getUid returns it when logged out or when the uid is unreadable, and
     * isValidUid rejects only this value, so a negative uid such as -5 still counts as valid.
     */
    public final long defaultUid = 0L;
    /**
     * Owns both the cached JsonElement and its files; its loads return the cached object itself,
     * not a copy, so edits to a returned element change the cache.
     */
    public final LoginResultStore mLoginResultStore = new LoginResultStore();

    /**
     * 拉取登录数据的方法
     *
     * @param listener  结果返回的回调
     */
    public void fetchLoginResult(final long fromUid, final JsonResultCallback listener) {
        synchronized (this) {
            IkLog.logInfo(BaseUserManager.LOG_TAG, "[fetchLoginResult] start");
            // Captured before the request so the reply can be matched to the user who asked for
            // it.
            final long uidBeforeOperation = getUid();

            AccountApi.getUserProfile(fromUid).subscribe(accountUserModelSimpleResponse -> {
                // If the user logged out or another uid logged in while the request was running,
                // the reply is dropped and the listener is never called.
                if (!isLogin() || getUid() != uidBeforeOperation) {
                    IkLog.logError(BaseUserManager.LOG_TAG, "[fetchLoginResult] error, !isLogin() || getUid() != uidBeforeOperation");
                    return;
                }

                if (accountUserModelSimpleResponse.isSuccess()) {
                    // Profile fields are merged into the stored result, which is then saved back
                    // so listeners and the package cache file see the change; a null result is
                    // passed on unsaved.
                    JsonElement loginResult = mLoginResultStore.loadLoginResult();
                    UserDataUtils.copyProfileFields(loginResult, accountUserModelSimpleResponse.getData());
                    if (loginResult != null && !loginResult.isJsonNull()) {
                        mLoginResultStore.saveLoginResult(loginResult);
                    }
                    listener.onSuccess(loginResult);
                } else {
                    // Server-side failures pass the response's own code and message through
                    // unchanged.
                    listener.onFailure(new ErrorInfo(accountUserModelSimpleResponse.getCode(), accountUserModelSimpleResponse.getErrorMessage()));
                    IkLog.logError(BaseUserManager.LOG_TAG, "[fetchLoginResult] netError, errorCode = "
                            + accountUserModelSimpleResponse.getCode() + ", errorMessage = " + accountUserModelSimpleResponse.getErrorMessage());
                }
            }, throwable -> {
                throwable.printStackTrace();
                // Any thrown error is reported as ERROR_10000 with the generic SDK message.
                listener.onFailure(new ErrorInfo(ErrorCodes.ERROR_10000, ErrorMessages.getSdkErrorMessage()));
                IkLog.logError(BaseUserManager.LOG_TAG, "[fetchLoginResult] throwable Msg:" + throwable.getMessage());
            });
        }
    }

    /**
     * Does not lock the manager; the store's own lock still guards the load.
     */
    public JsonElement getLoginElement() {
        return mLoginResultStore.loadLoginResult();
    }

    @Nullable
    public JsonElement getLoginResult() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "getLoginResult");
        // Same value as getLoginElement, but taken under the manager lock so it cannot interleave
        // with onLogin or a logout clear.
        synchronized (this) {
            return mLoginResultStore.loadLoginResult();
        }
    }

    /**
     * 获取最新的sessionId
     */
    public String getLoginSessionId() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:getLoginSessionId");

        // Stays empty when logged out or when the sid is missing, null or empty.
        String sessionId = "";
        if (isLogin()) {
            JsonElement element = getLoginElement();

            // Debug builds assert here; release builds go on, relying on isLogin having just found
            // a valid object.
            if (AppContext.isDebuggable()) {
                Assertions.assertNotNull(element);
            }

            JsonElement jsonElement = element.getAsJsonObject().get("sid");
            String id = jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsString() : "";
            if (!TextUtils.isEmpty(id)) {
                sessionId = id;
            }
        }
        return sessionId;
    }

    /**
     * 获取用户的手机号
     */
    public String getPhone() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:getPhone");

        String phone = "";
        // Returns the unionid of the first bind_info entry whose plat is "phone": for
        // [{"plat":"weixin"},{"plat":"phone","unionid":X}] it returns X, and it returns an empty
        // string when there is no such entry or its unionid is missing.
        JsonElement loginElement = getLoginElement();
        if (loginElement == null) {
            return "";
        }

        JsonElement jsonElement = loginElement.getAsJsonObject().get("bind_info");
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return "";
        }

        JsonArray bindInfos = jsonElement.getAsJsonArray();
        if (bindInfos == null) {
            return "";
        }

        for (JsonElement bindInfo : bindInfos) {
            JsonElement plat = bindInfo.getAsJsonObject().get("plat");
            if (plat == null || plat.isJsonNull()) {
                // Entries without a plat are skipped rather than ending the search.
                continue;
            }

            String platStr = plat.getAsString();
            if (!TextUtils.isEmpty(platStr) && TextUtils.equals(platStr, PlatformTypes.PLATFORM_PHONE)) {
                JsonElement union = bindInfo.getAsJsonObject().get("unionid");
                return union != null && !union.isJsonNull() ? union.getAsString() : "";
            }
        }
        return phone;
    }

    public long getUid() {
        synchronized (this) {
            // A logged-out state yields 0 without reading the element.
            if (!isLogin()) {
                return defaultUid;
            }
            JsonElement newLoginResult = getLoginElement();

            if (AppContext.isDebuggable()) {
                Assertions.assertNotNull(newLoginResult);
            }

            // A uid that cannot be read as a long, such as "abc", makes getAsLong throw; the catch
            // falls back to 0.
            try {
                JsonElement loginElement = newLoginResult.getAsJsonObject().get("uid");
                return loginElement != null && !loginElement.isJsonNull() ? loginElement.getAsLong() : defaultUid;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultUid;
        }
    }

    public boolean isLogin() {
        synchronized (this) {
            JsonElement result = getLoginElement();
            // In debug builds, a stored result that exists but fails validation, such as
            // {"uid":7,"sid":""}, trips this assertion; release builds just report false.
            if (AppContext.isDebuggable() && result != null) {
                Assertions.assertTrue(isValidLoginInfo(result));
            }
            return isValidLoginInfo(result);
        }
    }

    /**
     * Anything but 0 is valid; isLogin, onLogin and both logout paths rely on this test.
     */
    public boolean isValidUid(long uid) {
        return uid != defaultUid;
    }

    /**
     * True only for a JSON object whose uid reads as a non-zero long and whose sid is a non-empty
     * string; a missing uid defaults to 0 and fails. A non-object input or an unreadable uid makes
     * Gson throw, which is caught and treated as invalid.
     */
    public boolean isValidLoginInfo(JsonElement result) {
        try {
            if (result == null || result.isJsonNull()) {
                return false;
            }
            JsonElement uidElement = result.getAsJsonObject().get("uid");
            JsonElement loginSessionElement = result.getAsJsonObject().get("sid");
            long currentUid = uidElement != null && !uidElement.isJsonNull() ? uidElement.getAsLong() : 0L;
            String loginSessionId = loginSessionElement != null && !loginSessionElement.isJsonNull() ? loginSessionElement.getAsString() : "";
            return isValidUid(currentUid) && !TextUtils.isEmpty(loginSessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 手机是否已经绑定
     */
    public boolean isPhoneBind() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:isPhoneBind");

        // True as soon as any bind_info entry has plat "phone", whatever its unionid; a bind_info
        // that isn't an array, or an entry that isn't an object, makes Gson throw and the catch
        // turns that into false.
        try {
            JsonElement loginElement = getLoginElement();
            if (loginElement == null) {
                return false;
            }
            JsonElement jsonElement = loginElement.getAsJsonObject().get("bind_info");

            if (jsonElement == null || jsonElement.isJsonNull()) {
                return false;
            }

            JsonArray bindInfos = jsonElement.getAsJsonArray();
            if (bindInfos == null) {
                return false;
            }

            for (JsonElement bindInfo : bindInfos) {
                JsonElement plat = bindInfo.getAsJsonObject().get("plat");

                if (plat == null || plat.isJsonNull()) {
                    continue;
                }

                String platStr = plat.getAsString();

                if (TextUtils.equals(platStr, PlatformTypes.PLATFORM_PHONE)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 微信是否已经绑定
     */
    public boolean isWechatBind() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:isWechatBind");

        // Same scan as isPhoneBind, matching plat "weixin" instead.
        try {
            JsonElement loginElement = getLoginElement();
            if (loginElement == null) {
                return false;
            }
            JsonElement jsonElement = loginElement.getAsJsonObject().get("bind_info");

            if (jsonElement == null || jsonElement.isJsonNull()) {
                return false;
            }

            JsonArray bindInfos = jsonElement.getAsJsonArray();
            if (bindInfos == null) {
                return false;
            }

            for (JsonElement bindInfo : bindInfos) {
                JsonElement plat = bindInfo.getAsJsonObject().get("plat");

                if (plat == null || plat.isJsonNull()) {
                    continue;
                }

                String platStr = plat.getAsString();

                if (TextUtils.equals(platStr, PlatformTypes.PLATFORM_WEIXIN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 本地登出
     */
    public void localLogout() {
        // A second call finds no valid login and returns before any listener is notified, so
        // repeated logouts do nothing.
        if (!isLogin()) {
            IkLog.logError(BaseUserManager.LOG_TAG, "[localLogout] 未登录");
            return;
        }

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[localLogout] start");

        // The start notice goes out while the old user is still stored, and the end notice only
        // after the clear.
        ListenerHub.getInstance().notifyLogoutStart();

        //上报事件
        LocalLogoutEvent loginEvent = new LocalLogoutEvent();
        // Read before clearing, since afterwards getUid would return 0.
        loginEvent.uid = getUid();
        loginEvent.time = System.currentTimeMillis();
        TrackerManager.getInstance().track(loginEvent);

        //清除数据
        synchronized (this) {
            // Runs under the manager lock so onLogin, getUid and the other locked methods cannot
            // interleave with the clear.
            long uidBeforeClear = getUid();
            if (AppContext.isDebuggable()) {
                Assertions.assertTrue(isValidUid(uidBeforeClear));
            }
            clearUserData();
        }

        // Debug builds check that the clear left no valid login behind.
        if (AppContext.isDebuggable()) {
            Assertions.assertTrue(!isLogin());
        }

        ListenerHub.getInstance().notifyLogoutEnd();

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[localLogout] end");
    }

    /**
     * 登出
     */
    public void logout() {
        if (!isLogin()) {
            IkLog.logError(BaseUserManager.LOG_TAG, "[logout] 未登录");
            return;
        }

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[logout] start");

        ListenerHub.getInstance().notifyLogoutStart();

        final long startTime = System.currentTimeMillis();
        // Unlike localLogout, this also asks the server to log out, but the callbacks only record
        // a LogoutEvent with the elapsed time and either the error or the trace id; the local data
        // is cleared below whatever the server answers.
        AccountApi.logout(new PlatformCallback() {
            @Override
            public void onFailed(int code, String message, ResponseData data) {
                IkLog.logInfo(BaseUserManager.LOG_TAG, "logout onFailed errorCode = " + code + "errorMsg = " + message);
                LogoutEvent loginEvent = new LogoutEvent();
                // Elapsed wall-clock milliseconds since startTime, stored as a string.
                loginEvent.duration = String.valueOf(System.currentTimeMillis() - startTime);
                loginEvent.err_code = String.valueOf(code);
                loginEvent.err_msg = message;
                TrackerManager.getInstance().track(loginEvent);
            }

            @Override
            public void onSuccess(ResponseData data) {
                IkLog.logInfo(BaseUserManager.LOG_TAG, "logout onSuccess");
                LogoutEvent loginEvent = new LogoutEvent();
                loginEvent.duration = String.valueOf(System.currentTimeMillis() - startTime);
                if (data != null) {
                    loginEvent.trace_id = data.traceId;
                }
                TrackerManager.getInstance().track(loginEvent);
            }
        });

        //清除数据
        synchronized (this) {
            long uidBeforeClear = getUid();
            if (AppContext.isDebuggable()) {
                Assertions.assertTrue(isValidUid(uidBeforeClear));
            }
            clearUserData();
        }

        if (AppContext.isDebuggable()) {
            Assertions.assertTrue(!isLogin());
        }

        // Same order as localLogout: the end notice follows the clear.
        ListenerHub.getInstance().notifyLogoutEnd();

        IkLog.logInfo(BaseUserManager.LOG_TAG, "[logout] end");
    }

    /**
     * 登录流程
     */
    public void onLogin(@NonNull JsonElement userModel) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[onLogin] start");

        if (AppContext.isDebuggable()) {
            Assertions.assertNotNull(userModel);
        }

        // Invalid input is logged and ignored, so an existing login stays untouched.
        if (!isValidLoginInfo(userModel)) {
            IkLog.logError(BaseUserManager.LOG_TAG, "[onLogin] 登陆信息非法");
            return;
        }

        synchronized (this) {
            try {
                long uidBeforeOperation = getUid();

                JsonElement newUserModel = userModel;
                JsonElement uidElement = newUserModel.getAsJsonObject().get("uid");
                long currentUid = uidElement != null && !uidElement.isJsonNull() ? uidElement.getAsLong() : 0;

                //本地的uid和用户信息的uid不一致时, 则先清除数据，再保存新的用户信息
                if (isValidUid(uidBeforeOperation) && currentUid != uidBeforeOperation) {
                    // For a stored uid 100 and a new uid 200, everything is cleared first; on a
                    // repeat login as 100, or when nobody was logged in (uid 0), the new result
                    // simply replaces the old one.
                    clearUserData();
                }
                // setLoginResult notifies listeners and writes the package cache file.
                mLoginResultStore.setLoginResult(newUserModel);

                if (AppContext.isDebuggable()) {
                    Assertions.assertTrue(isLogin());
                }

                JsonElement loginSessionIdElement = newUserModel.getAsJsonObject().get("sid");
                String loginSessionId = loginSessionIdElement != null && !loginSessionIdElement.isJsonNull() ? loginSessionIdElement.getAsString() : "";
                // The session store gets the new uid and sid only after the result is stored.
                AtomManager.getInstance().edit().putUserSession(String.valueOf(currentUid), loginSessionId).apply();

                IkLog.logInfo(BaseUserManager.LOG_TAG, "[onLogin] end");

            } catch (Exception exception) {
                // Failures are swallowed, leaving the state as the steps before the failure left
                // it.
                exception.printStackTrace();
            }
        }
    }

    public void addListener(UserDataSetter jsonRequireCallback) {
        // Listeners go into a list shared by all stores and receive the result on every save, set
        // and clear.
        mLoginResultStore.addListener(jsonRequireCallback);
    }

    public void removeListener(UserDataSetter jsonRequireCallback) {
        mLoginResultStore.removeListener(jsonRequireCallback);
    }

    public void saveLoginResult(JsonElement loginResult) {
        // Saves without any validity or uid check, unlike onLogin and updateUserModelCache.
        mLoginResultStore.saveLoginResult(loginResult);
    }

    /**
     * 设置session Id
     *
     * @param sessionId 最新的sessionId
     */
    public void setLoginSessionId(String sessionId) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:setLoginSessionId");
        // Empty ids are ignored, as is any call made while logged out.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (isLogin()) {
            JsonElement userModelElement = getLoginElement();
            long uid = 0;
            try {
                if (userModelElement == null || userModelElement.isJsonNull()) {
                    return;
                }
                // Writes the sid into the cached object itself, so readers see it even before the
                // save below notifies listeners and persists it.
                userModelElement.getAsJsonObject().addProperty("sid", sessionId);
                JsonElement uidElement = userModelElement.getAsJsonObject().get("uid");
                uid = uidElement != null && !uidElement.isJsonNull() ? uidElement.getAsLong() : 0;
                // The uid comes from the same element, so the session store stays paired with the
                // cached user.
                AtomManager.getInstance().edit().putUserSession(String.valueOf(uid), sessionId).apply();
                mLoginResultStore.saveLoginResult(userModelElement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新本地用户信息
     */
    public void updatePartialProfile(final String requestData, final ActionCallback callback) {
        // Callers who are logged out fail at once with ERROR_10034 and no request is sent; the
        // callback may be null throughout.
        if (!isLogin()) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(ErrorCodes.ERROR_10034, ErrorMessages.getNotLoggedInMessage()));
            }
            return;
        }
        synchronized (this) {
            IkLog.logInfo(BaseUserManager.LOG_TAG, "[updatePartialProfile] start");
            // Captured so a reply meant for an earlier user is dropped without calling the
            // callback or tracking an event.
            final long uidBeforeUpdate = getUid();
            final long startTime = System.currentTimeMillis();
            AccountApi.updateProfileV2(requestData).subscribe(accountUserModelSimpleResponse -> {
                if (!isLogin() || uidBeforeUpdate != getUid()) {
                    return;
                }
                // One UpdateEvent is tracked for each accepted reply, success or failure, with
                // elapsed milliseconds and the trace id when response info exists; thrown errors
                // track none.
                UpdateEvent updateEvent = new UpdateEvent();
                updateEvent.duration = (System.currentTimeMillis() - startTime) + "";
                if (accountUserModelSimpleResponse.getResponseInfo() != null) {
                    updateEvent.trace_id = accountUserModelSimpleResponse.getResponseInfo().traceId;
                }
                updateEvent.update_type = "2";

                if (accountUserModelSimpleResponse.isSuccess()) {
                    JsonElement loginElement = getLoginElement();
                    // A success without data still saves the current result again, which notifies
                    // listeners again.
                    if (accountUserModelSimpleResponse.getData() != null) {
                        UserDataUtils.copyProfileFields(loginElement, accountUserModelSimpleResponse.getData());
                    }
                    mLoginResultStore.saveLoginResult(loginElement);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    IkLog.logInfo(BaseUserManager.LOG_TAG, "[updatePartialProfile] success");
                } else {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(accountUserModelSimpleResponse.getCode(), accountUserModelSimpleResponse.getErrorMessage()));
                    }
                    IkLog.logError(BaseUserManager.LOG_TAG, "[updatePartialProfile] failed, errorCode = "
                            + accountUserModelSimpleResponse.getCode() + ", errorMessage = " + accountUserModelSimpleResponse.getErrorMessage());

                    updateEvent.err_code = accountUserModelSimpleResponse.getCode() + "";
                    updateEvent.err_msg = accountUserModelSimpleResponse.getErrorMessage();
                }

                TrackerManager.getInstance().track(updateEvent);
            }, throwable -> {
                throwable.printStackTrace();
                if (callback != null) {
                    // Thrown errors map to ERROR_10000, as in fetchLoginResult.
                    callback.onFailure(new ErrorInfo(ErrorCodes.ERROR_10000, ErrorMessages.getSdkErrorMessage()));
                }
                IkLog.logError(BaseUserManager.LOG_TAG, "[updatePartialProfile] throwable Msg:" + throwable.getMessage());
            });
        }
    }

    /**
     * 更新本地用户缓存
     *
     * @param userModelElement 最新的用户model element
     * @param callback         不为空表示结果返回的回调
     */
    public void updateUserModelCache(@NonNull JsonElement userModelElement,
                                     @Nullable SimpleCallback callback) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:updateUserModelCache");
        synchronized (this) {
            // A logged-out state reads as uid 0 here.
            long uidBeforeUpdate = getUid();
            long currentUid = 0;
            // A missing or null element, or one without a uid, counts as uid 0.
            if (userModelElement != null && !userModelElement.isJsonNull()) {
                JsonElement uidElement = userModelElement.getAsJsonObject().get("uid");
                currentUid = uidElement != null && !uidElement.isJsonNull() ? uidElement.getAsLong() : 0;
            }

            // Rejected with ERROR_10033 only when a user is logged in and the uid differs: logged
            // in as 100, an element with uid 200 fails while one with 100 is saved; when logged
            // out, any element is saved.
            if (isLogin() && uidBeforeUpdate != currentUid) {
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(ErrorCodes.ERROR_10033, ErrorMessages.getNotCurrentUserMessage()));
                }
            } else {
                // Only the cache is updated; the AtomManager session is left as it was.
                mLoginResultStore.saveLoginResult(userModelElement);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }
}
