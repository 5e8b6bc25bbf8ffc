/*
 * Unbind reply: the JSON field result maps to canUnbind, alongside a message.
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

import app.riskcheck.ResponseData;

public class UnbindResult implements ResponseData {
    //是否可以解绑
    @SerializedName("result")
    public boolean canUnbind;
    public String msg;
}
