package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

@ImModel
public class MessageRecord {

    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("create_time")
    public long createTime; //消息生成的时间
    @SerializedName("version_id")
    public long versionId;
    /**
     * The key is "withdraw_status" here, while ImMessage reads recall status from "recall_status".
     */
    @SerializedName("withdraw_status")
    public int recallStatus;
    @SerializedName("is_last_msg")
    public boolean isLastMsg; //是否是会话中最新的一条消息
    @SerializedName("conversation_type")
    public int conversationType;


}
