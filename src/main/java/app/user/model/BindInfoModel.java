/*
 * Response that wraps the bind_info JSON array as BindInfo entries.
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

import app.riskcheck.ResponseData;
import tech.fenmeria.user.api.BindInfo;

public class BindInfoModel implements ResponseData {
    @SerializedName("bind_info")
    public BindInfo[] bindInfo;
}
