/*
 * Conversation list entry mapped from snake_case JSON keys: the target, unread count, flags, a
 * last-message summary, remind info and an untyped last message content. The String fromJson
 * parses through JsonParser.parseTyped, naming "last_msg_type" and the lasMsgContent field. It
 * then hands the same JSON and the resulting content to
 * MessageContentParser.parseLastMessageContent. The JsonElement overload only runs plain Gson,
 * with no content step. Both return null on any exception.
 */
package im.model;

import app.im.conversation.JsonParser;
import app.im.model.MessageContent;
import app.im.sdk.ImModel;
import app.im.sdk.flutter.MessageContentParser;
import q.a.w.util.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Nullable;

/**
 * 会话列表实体
 */
@ImModel
public class Conversation<Extra, userType> extends ExtraBaseWrapper<Extra> {
    @SerializedName("conversation_type")
    public int conversationType; //目标Id的会话类型
    @SerializedName("target_id")
    public long targetId; //会话ID
    /**
     * Typed by the userType parameter; BaseUserInfo.fromJsonUserInfo re-serializes it to build a
     * user model.
     */
    @SerializedName("target_user_info")
    public userType userInfo;
    @SerializedName("unread_count")
    public int unreadCount; //未读数
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("del_status")
    public int delStatus;   //会话删除标志位
    @SerializedName("top_sign")
    public int topSign;     //置顶标示
    @SerializedName("last_msgid")
    public long lastMsgId;      //此会话最后一个消息ID
    @SerializedName("conversation_portrait")
    public String conversationPortrait;
    @SerializedName("last_msg_sender")
    public long lastMsgSenderId;    //最后一条消息的发送者
    @SerializedName("last_msg_sender_nick")
    public String lastMsgNickName;
    @SerializedName("last_msg_status")
    public int lastMsgStatus;
    @SerializedName("last_msg_type")
    public int lastMsgContentType;
    /**
     * Declared as MessageContent; fromJson passes this field's name, "lasMsgContent", as a string,
     * so any rename must be matched there.
     */
    @SerializedName("last_msg_content")
    public MessageContent lasMsgContent;
    @SerializedName("last_msg_is_withdraw")
    public boolean lastMsgRecalled;     //消息是否已撤回
    @SerializedName("remind_info")
    public RemindInfo remindInfo; //@消息
    @SerializedName("is_last_msg_local")
    public boolean isLastMsgLocal;   //最后一条消息是否是本地插入的
    @SerializedName("undisturbed_sign")
    public int notificationStatus;  //是否免打扰
    @SerializedName("conversation_name")
    public String conversationName; //会话名称
    @SerializedName("version_id")
    public long versionId;

    /**
     * Has no SerializedName, so its JSON key is "draft".
     */
    public String draft;
    /**
     * If parseTyped returns null, reading o.lasMsgContent throws and the catch returns null.
     */
    @Nullable
    public static <T extends Conversation<?, ?>> T fromJson(String json, Class<T> clazz) {
        try {
            JsonParser jsonParser = JsonParser.getInstance();
            T o = jsonParser.parseTyped(json, clazz, clazz, "last_msg_type", "lasMsgContent");
            MessageContentParser.parseLastMessageContent(json, o.lasMsgContent);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the String overload, this one gives lasMsgContent no parseLastMessageContent pass.
     */
    public static <T extends Conversation<?, ?>> T fromJson(JsonElement jsonElement, Class<T> clazz) {
        try {
            T o =  GsonUtils.getGson().fromJson(jsonElement, clazz);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
