/*
 * Adapts the one-click login SDK's raw (code, string) listeners into the module's typed callbacks.
 * Each method starts an SDK call and, in its listener, compares the code with SuccessCodes, parses
 * the JSON string where needed, and forwards either a result or one of the fixed ErrorCodes with a
 * localized message from ErrorMessages. The raw SDK code and text are only logged and never passed
 * on, so callers see just the codes in ErrorCodes. FenroniaManager creates and holds the instance
 * it uses and calls init before the others.
 */
package app.fenronia.api;

import static app.fenronia.FenroniaSdk.TAG;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.IkLog;
import fenronia.callback.AuthCallback;
import fenronia.callback.PhoneLoginCallback;
import fenronia.callback.TokenCallback;
import app.fenronia.error.ErrorCodes;
import app.fenronia.error.ErrorMessages;
import app.fenronia.error.SuccessCodes;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import tech.fenmeria.fenronia.model.FenroNiaPhoneModel;

/**
 * 闪验
 *
 */
public class FenroniaApi {


    public void getPhoneInfo(@NonNull PhoneLoginCallback phoneLoginCallback) {
        // Only PHONE_SUCCESS (1022) counts as success; result is then a JSON object string.
        OneKeyLoginManager.getInstance().getPhoneInfo((errorCode, result) -> {
            if (errorCode == SuccessCodes.PHONE_SUCCESS) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    FenroNiaPhoneModel model = new FenroNiaPhoneModel();
                    // optString yields an empty string for a missing key, so a reply without these
                    // fields still produces a model rather than an error.
                    model.number = jsonObject.optString("number");

                    model.telecom = jsonObject.optString("telecom");

                    model.protocolName = jsonObject.optString("protocolName");
                    model.protocolUrl = jsonObject.optString("protocolUrl");

                    phoneLoginCallback.onResult(model);
                } catch (JSONException e) {
                    // Unparseable JSON is reported as PHONE_FAILED, the same code used when the
                    // SDK itself fails.
                    phoneLoginCallback.onError(ErrorCodes.PHONE_FAILED, ErrorMessages.getPhoneFailedMessage());

                    e.printStackTrace();
                    IkLog.logError(TAG, "[getPhoneInfo throws exception]" + e.getMessage());
                }
            } else {
                IkLog.logInfo(TAG, "getPhoneInfo errorCode = " + errorCode + "errorMsg = " + result);
                phoneLoginCallback.onError(ErrorCodes.PHONE_FAILED, ErrorMessages.getPhoneFailedMessage());
            }
        });
    }


    public void init(@NonNull Context context, @NonNull String appId, @NonNull AuthCallback authCallback) {
        // Any other code is logged and replaced by INIT_FAILED; success carries no data to the
        // caller.
        OneKeyLoginManager.getInstance().init(context, appId, (errorCode, result) -> {
            if (errorCode == SuccessCodes.PHONE_SUCCESS) {
                authCallback.onSuccess();
            } else {
                IkLog.logError(TAG, "init errorCode = " + errorCode + "errorMsg = " + result);
                authCallback.onError(ErrorCodes.INIT_FAILED, ErrorMessages.getInitFailedMessage());
            }
        });

    }

    public void loginAuth(@NonNull TokenCallback tokenCallback) {

        OneKeyLoginManager.getInstance().loginAuth((errorCode, result) -> {
            // Login success is judged by LOGIN_SUCCESS (1000), a different code from phone lookup.
            if (errorCode == SuccessCodes.LOGIN_SUCCESS) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply lacking a token field still reaches onSuccess, with an empty string
                    // as the token.
                    tokenCallback.onSuccess(jsonObject.optString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    IkLog.logError(TAG, "loginAuth errorCode = " + errorCode + " result = " + result);
                    // Parse failure and SDK failure both map to LOGIN_FAILED with the same
                    // message.
                    tokenCallback.onError(ErrorCodes.LOGIN_FAILED, ErrorMessages.getAuthFailedMessage());
                }
            } else {
                IkLog.logError(TAG, "loginAuth errorCode = " + errorCode + " result = " + result);
                tokenCallback.onError(ErrorCodes.LOGIN_FAILED, ErrorMessages.getAuthFailedMessage());
            }

        });
    }

    public void setDebugMode(boolean isModeOn) {
        OneKeyLoginManager.getInstance().setDebug(isModeOn);
    }
}
