/*
 * Holds the settings handed to the auto-track manager as public fields and turns them into a JSON
 * string in toString.
 */
package autotrack;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTrackConfig {

    public String appId = "";

    public String biz = "";

    public String configUrl = "";

    public String appToken = "";

    public String userToken = "";

    public boolean enabled = false;

    @Override
    public String toString() {
        // toString writes appId under the key "appid" and leaves out the enabled flag; a
        // JSONException is only printed, and whatever was put so far is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("appid", this.appId);
            object.put("configUrl", this.configUrl);
            object.put("appToken", this.appToken);
            object.put("userToken", this.userToken);
            object.put("biz", this.biz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
