/*
 * Edits login-result JSON. syncBindInfo drives the main path: it reads the login result from
 * LoginManager, writes the response's bind info into it with setBindInfo, and saves it back before
 * telling the callback. copyProfileFields moves profile, audit and bind info from one object into
 * another.
 */
package app.listeners.user;

import com.google.gson.JsonElement;

import app.user.UserCallback;
import account.api.LoginManager;
import q.a.i0.e.error.ErrorInfo;
import q.a.i0.error.ErrorMessages;
import app.user.model.BaseUserManager;
import app.user.model.BindInfoModel;
import app.json.Jsons;
import app.log.IkLog;
import app.net.model.RxNetResponse;

public class UserDataUtils {

    /**
     * Parses bind_info and stores it under the bind_info key, replacing any earlier value. A null
     * or JSON-null target is skipped. If the target is not an object, or Gson cannot parse the
     * text, the exception is caught and logged.
     */
    public static void setBindInfo(JsonElement jsonElement, String bind_info) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:mayUpdateProfile");
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            try {
                JsonElement element = Jsons.getGson().fromJson(bind_info, JsonElement.class);
                jsonElement.getAsJsonObject().add("bind_info", element);
            } catch (Exception e) {
                e.printStackTrace();
                IkLog.logError(BaseUserManager.LOG_TAG, "[UserDataUtils mayUpdateProfile throwable]:" + e.getMessage());
            }
        }
    }

    /**
     * Copies profile, audit and bind_info from fix into origin only where fix holds a value that
     * is not JSON null; otherwise origin keeps its own. For example, origin {uid:1, profile:A} and
     * fix {profile:B, audit:null} give {uid:1, profile:B}. Keys copied before an exception stay in
     * origin.
     */
    public static void copyProfileFields(JsonElement origin, JsonElement fix) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:mayUpdateOriginData");
        if (origin != null && fix != null) {
            try {
                JsonElement profile = fix.getAsJsonObject().get("profile");
                if (profile != null && !profile.isJsonNull()) {
                    origin.getAsJsonObject().add("profile", profile);
                }
                JsonElement audit = fix.getAsJsonObject().get("audit");
                if (audit != null && !audit.isJsonNull()) {
                    origin.getAsJsonObject().add("audit", audit);
                }
                JsonElement bindInfoElement = fix.getAsJsonObject().get("bind_info");
                if (bindInfoElement != null && !bindInfoElement.isJsonNull()) {
                    origin.getAsJsonObject().add("bind_info", bindInfoElement);
                }
            } catch (Exception e) {
                e.printStackTrace();
                IkLog.logError(BaseUserManager.LOG_TAG, "[UserDataUtils mayUpdateOriginData throwable]:" + e.getMessage());
            }
        }
    }

    /**
     * Expects a non-null response; the callback may be null. If the response is unsuccessful, the
     * failure carries its own code and message. If the data or the stored login result is missing,
     * it carries -10001.
     */
    public static void syncBindInfo(RxNetResponse<BindInfoModel> response, UserCallback userCallback) {
        if (response.isSuccess()) {
            BindInfoModel data = response.getData();
            if (data != null) {
                JsonElement loginResult = LoginManager.getInstance().getLoginResult();
                if (loginResult == null || loginResult.isJsonNull()) {
                    if (userCallback != null) {
                        ErrorInfo failure = new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage());
                        userCallback.onFailure(failure);
                    }
                    return;
                }
                // The bind info is serialized to a string, parsed back by setBindInfo, and saved
                // before onSuccess runs.
                UserDataUtils.setBindInfo(loginResult, Jsons.getGson().toJson(data.bindInfo));
                LoginManager.getInstance().saveLoginResult(loginResult);
                if (userCallback != null) {
                    userCallback.onSuccess();
                }
                IkLog.logInfo(BaseUserManager.LOG_TAG, "[syncBindInfo] success");
            } else {
                if (userCallback != null) {
                    ErrorInfo failure = new ErrorInfo(-10001, ErrorMessages.getServerDataErrorMessage());
                    userCallback.onFailure(failure);
                }
                IkLog.logError(BaseUserManager.LOG_TAG, "[syncBindInfo] failed, errorCode = -10001, errorMessage = " + ErrorMessages.getServerDataErrorMessage());
            }
        } else {
            if (userCallback != null) {
                ErrorInfo failure = new ErrorInfo(response.getCode(), response.getErrorMessage());
                userCallback.onFailure(failure);
            }
            IkLog.logError(BaseUserManager.LOG_TAG, "[syncBindInfo] failed, errorCode = " + response.getCode() + ", errorMessage = " + response.getErrorMessage());
        }
    }
}
