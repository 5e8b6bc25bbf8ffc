/*
 * Detects at runtime whether optional SDK classes are on the classpath; each is... method tries
 * Class.forName on one fixed class name and returns true only if the class loads. parseDataElement
 * separately extracts the "data" object from a JSON response string and converts it with the
 * shared Gson instance.
 */
package app.riskcheck;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.Jsons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控探测
 */
public class RiskProbe {
    /**
     * Class.forName(String) initializes the class when found, so the probed class's static
     * initializers run on the first probe. Only ClassNotFoundException is caught, so linkage
     * errors such as NoClassDefFoundError propagate. The same holds for every probe below.
     */
    public static boolean isIkRiskPresent(){
        boolean present = false;
        try {
            Class.forName("tech.fenmeria.ikrisk.IKRisk");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isTongDunSlideVerifierPresent() {
        boolean present = false;
        try {
            Class.forName("tech.fenmeria.ikrisk.verification.ext.tongdun.TongDunSlideVerifierExtension");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isIkSmsWhitewashPresent() {
        boolean present = false;
        try {
            Class.forName("tech.fenmeria.ikrisk.whitewash.ext.iksms.IKSmsWhitewashServiceExtension");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isTongDunWhitewashPresent() {
        boolean present = false;
        try {
            Class.forName("tech.fenmeria.ikrisk.whitewash.ext.tongdun.TongDunWhitewashServiceExtension");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isTxFaceWhitewashPresent() {
        boolean present = false;
        try {
            Class.forName("tech.fenmeria.ikrisk.whitewash.ext.txface.TxFaceWhitewashExtension");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isQqAuthPresent() {
        boolean present = false;
        try {
            Class.forName("com.tencent.tauth.AuthActivity");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    public static boolean isWechatSdkPresent() {
        boolean present = false;
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            present = true;
        } catch (ClassNotFoundException ignored) {
        }
        return present;
    }

    /**
     * The "data" object is reserialized to a string and parsed by Gson. For example,
     * {"data":{"a":1}} gives a JsonObject {"a":1}. The result is null if the response is not valid
     * JSON, if "data" is absent, or if "data" is not an object (for example {"data":[1]}), because
     * optJSONObject returns null for non-objects.
     */
    @Nullable
    public static JsonElement parseDataElement(@NonNull String response, Class<JsonElement> resultClass) {
        JsonElement result = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null) {
                result = Jsons.getGson().fromJson(data.toString(), resultClass);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
