/*
 * Gson model of the risk details a server response nests under data.risk_info; fromNetResponse
 * pulls it out of a raw response body, and RiskVerifyData embeds the same model under its own
 * risk_info key.
 */
package app.risk.verify;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.json.Jsons;
import app.riskcheck.ResponseData;

public class RiskInfo implements ResponseData {
    @SerializedName("phone")
    public String phoneText;
    @SerializedName("encrypt_phone")
    public String encryptPhone;
    @SerializedName("regin")
    public String regin;
    @SerializedName("event_type")
    public int eventType;
    @SerializedName("whitewash_name")
    public String whiteWashName;

    /**
     * Returns null when the body is not valid JSON, has no data object, or data has no risk_info
     * object; parse failures are printed rather than thrown, so callers only need a null check.
     */
    public static RiskInfo fromNetResponse(String originStr) {
        try {
            JSONObject oldDataObj = new JSONObject(originStr);
            JSONObject data = oldDataObj.optJSONObject("data");
            JSONObject risk_info = null;
            if (data != null) {
                risk_info = data.optJSONObject("risk_info");
            }
            if (null != risk_info) {
                return Jsons.getGson().fromJson(risk_info.toString(), RiskInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
