/*
 * Details of an @ mention in a conversation: message, sender, sequence, version and content.
 */
package im.model;

import app.im.sdk.ImModel;
import com.google.gson.annotations.SerializedName;

/**
 * @消息实体
 */

@ImModel
public class RemindInfo {
    /**
     * Starts at -1. It has no SerializedName, so its JSON key is "type"; the same holds for
     * content.
     */
    public int type = -1;
    @SerializedName("msg_id")
    public long msgId;
    @SerializedName("sender_id")
    public long senderId;
    @SerializedName("sender_nick")
    public String senderNick;
    @SerializedName("sender_portrait")
    public String senderPortrait;
    @SerializedName("seq_id")
    public long sequenceId;
    @SerializedName("msg_version_id")
    public long versionId;
    public String content;
}
