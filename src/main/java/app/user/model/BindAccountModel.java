/*
 * Response for a bind check: the can_bind flag, an email, the request_id and a nested user_info
 * with nick, portrait and numeric uid, matched by their Gson names.
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

import app.riskcheck.ResponseData;

public class BindAccountModel implements ResponseData {
    //是否可以绑定
    @SerializedName("can_bind")
    public boolean canBind;
    public String email;
    @SerializedName("user_info")
    public UserInfo userInfo;
    @SerializedName("request_id")
    public String requestId;

    //用户基本信息
    public static class UserInfo implements ResponseData{
        public String nick;
        public String portrait;
        public long uid;
    }
}
