/*
 * Gson model of a response's top-level extra_data object, holding the request token, change check
 * type, uid, sid, request id and nested risk info that RiskManager.handleError reads.
 */
package app.risk.verify;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.json.Jsons;
import app.riskcheck.ResponseData;

public class RiskVerifyData implements ResponseData {

    @SerializedName("change_check_type")
    public String changeCheckType;
    @SerializedName("request_token")
    public String requestToken;
    public long uid;
    public String sid;
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("risk_info")
    public RiskInfo riskInfo;

    /**
     * Only extra_data at the top level is read; malformed JSON or a missing object gives null,
     * with the exception printed and not rethrown.
     */
    @Nullable
    public static RiskVerifyData fromNetResponse(String originStr) {
        try {
            JSONObject oldDataObj = new JSONObject(originStr);
            JSONObject data = oldDataObj.optJSONObject("extra_data");
            if (null != data) {
                return Jsons.getGson().fromJson(data.toString(), RiskVerifyData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
