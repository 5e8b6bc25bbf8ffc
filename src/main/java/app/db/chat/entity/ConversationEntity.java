/*
 * Maps a conversation to a Room row in conversations, starting either from a local Conversation
 * model or from a server JSON object. Both factories stamp the row with the current host uid and
 * copy the sort, unread and flag columns. originDataString keeps the whole source, as Gson output
 * of the model in one case and as the raw server object in the other.
 */
package app.db.chat.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.model.Conversation;
import q.a.w.util.HostUidStore;
import q.a.w.util.GsonUtils;

/**
 * Row of conversations (schema as ImDatabase_Impl creates it): key, order and unread columns plus
 * the conversation itself as JSON in originDataString.
 */
@Entity(tableName = "conversations",
        indices = {@Index(value = {"hostUid", "targetId", "conversationType"}, unique = true),
                @Index("versionId"), @Index("unreadCount"), @Index("updateTime")})
public class ConversationEntity {
    // Both factories leave this at 0 so that Room assigns the id on insert. The unique index on
    // hostUid, targetId and conversationType is what identifies a conversation.
    @PrimaryKey(autoGenerate = true)
    public long autoId;
    public long hostUid;
    public long targetId;
    public int conversationType;
    public long updateTime;
    public int unreadCount;
    public long versionId;
    public int topSign;
    public int undisturbedSign;
    public String originDataString;
    public boolean isLastMsgLocal;
    public String draft;

    public static <T extends Conversation<?, ?>> ConversationEntity fromConversationItem(T conversation) {
        ConversationEntity entity = new ConversationEntity();
        // The owner is whoever is signed in at the time of the call, not a field of the
        // conversation.
        entity.hostUid = HostUidStore.getHostUid();
        entity.targetId = conversation.targetId;
        entity.conversationType = conversation.conversationType;
        entity.updateTime = conversation.updateTime;
        entity.unreadCount = conversation.unreadCount;
        entity.versionId = conversation.versionId;
        entity.topSign = conversation.topSign;
        // The model's notificationStatus goes into the undisturbedSign column.
        entity.undisturbedSign = conversation.notificationStatus;
        entity.isLastMsgLocal = conversation.isLastMsgLocal;
        entity.draft = conversation.draft;
        entity.originDataString = GsonUtils.getGson().toJson(conversation);
        return entity;
    }

    /** A conversation as the server sends it (target_id, conversation_type, version_id …). */
    public static ConversationEntity fromJson(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        ConversationEntity entity = new ConversationEntity();
        // isLastMsgLocal is not read from server JSON, so it stays false for rows built here.
        entity.hostUid = HostUidStore.getHostUid();
        entity.targetId = MessageEntity.longOf(json, "target_id");
        // Each number is read as a long, and the cast keeps only its low 32 bits for the int
        // columns.
        entity.conversationType = (int) MessageEntity.longOf(json, "conversation_type");
        entity.updateTime = MessageEntity.longOf(json, "update_time");
        entity.unreadCount = (int) MessageEntity.longOf(json, "unread_count");
        entity.versionId = MessageEntity.longOf(json, "version_id");
        entity.topSign = (int) MessageEntity.longOf(json, "top_sign");
        entity.undisturbedSign = (int) MessageEntity.longOf(json, "undisturbed_sign");
        JsonElement draft = json.get("draft");
        // A missing draft key and an explicit JSON null both become null.
        entity.draft = draft == null || draft.isJsonNull() ? null : draft.getAsString();
        entity.originDataString = json.toString();
        return entity;
    }
}
