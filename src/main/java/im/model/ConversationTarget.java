/*
 * Pairs a target id with a conversation type, serialized under "target_id" and
 * "conversation_type".
 */
package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

/**
 * 批量获取会话详情请求参数
 */
@ImModel
public class ConversationTarget {

    @SerializedName("target_id")
    public long targetId;
    @SerializedName("conversation_type")
    public int conversationType;

    /**
     * This is the only constructor, so both values must be given when the object is created.
     */
    public ConversationTarget(long targetId, int conversationType) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }
}
