/*
 * Chat message mapped from snake_case JSON: ids, conversation, sequence, content type, status,
 * times, owner, a typed userInfo, a MessageContent and recall state. fromJson parses with
 * JsonParser.parseTyped, giving "type" as the content-type key and "content" as the field. It then
 * passes the JSON and the parsed content to MessageContentParser.parseMessageContent; any
 * exception yields null.
 */
package im.model;

import app.im.conversation.JsonParser;
import app.im.model.MessageContent;
import app.im.sdk.ImModel;
import app.im.sdk.flutter.MessageContentParser;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Nullable;

@ImModel
public class ImMessage<U> extends ExtraBaseWrapper<Object> {
    @SerializedName("is_sender")
    public boolean isSender; //true 自己发送消息  false：接收消息
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("conversation_type")
    public int conversationType;
    @SerializedName("target_id")
    public long targetId; //会话ID
    @SerializedName("seq_id")
    public long sequenceId;
    /**
     * Its key "type" is the string fromJson passes along with "content".
     */
    @SerializedName("type")
    public int contentType;
    @SerializedName("status")
    public int status;
    @SerializedName("version_id")
    public long versionId; //版本号
    @SerializedName("create_time")
    public long createTime; //消息生成的时间
    @SerializedName("update_time")
    public long updateTime; //消息更新时间
    @SerializedName("owner_id")
    public long ownerId;       //所属者id
    @SerializedName("user_info")
    public U userInfo;
    @SerializedName("content")
    public MessageContent content;

    @SerializedName("recall_status")
    public int recallStatus;
    @SerializedName("recall_time")
    public long recallTime;

    //本地添加用来判断消息是否是已经在本地存在的消息
    public boolean isLocal = false;

    /**
     * A null parse result makes o.content throw, so the method returns null rather than a message.
     */
    @Nullable
    public static <T extends ImMessage<?>> T fromJson(String json, Class<T> clazz) {
        try {
            JsonParser jsonParser = JsonParser.getInstance();
            T o = jsonParser.parseTyped(json, clazz, clazz, "type", "content");
            MessageContentParser.parseMessageContent(json, o.content);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
