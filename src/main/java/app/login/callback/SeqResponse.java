/*
 * A response body whose JSON key seq_id is mapped onto seqId by Gson.
 */
package app.login.callback;

import app.riskcheck.ResponseData;
import com.google.gson.annotations.SerializedName;

/**
 * 带 seq_id 的响应
 */
public class SeqResponse implements ResponseData {
    @SerializedName(value = "seq_id") public String seqId;
}
