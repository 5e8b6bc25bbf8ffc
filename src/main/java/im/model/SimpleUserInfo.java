package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

/**
 * Keys are pinned by annotation, so a Gson naming policy cannot rename them.
 */
@ImModel
public class SimpleUserInfo {

    @SerializedName("uid")
    public long uid;
    @SerializedName("nick")
    public String nick;
    @SerializedName("portrait")
    public String portrait;

}
