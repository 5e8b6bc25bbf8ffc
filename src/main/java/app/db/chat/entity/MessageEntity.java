/*
 * Turns a chat message into a chat_messages row, owned by whichever user HostUidStore reports at
 * the moment of the call. fromChatMsgEntity copies the key columns from a client ImMessage and
 * serializes the whole message with the shared Gson. fromJson reads the server's snake_case keys
 * through longOf and keeps the object's own text. The String overload parses first, then takes the
 * same path.
 */
package app.db.chat.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.model.ImMessage;
import q.a.w.util.HostUidStore;
import q.a.w.util.GsonUtils;

/**
 * Row of chat_messages (schema as ImDatabase_Impl creates it): the key columns of a message plus
 * the message itself as JSON in originDataString.
 */
@Entity(tableName = "chat_messages",
        indices = {@Index({"hostUid", "targetId", "conversationType"}),
                @Index(value = {"messageId", "sequenceId"}, unique = true),
                @Index("sequenceId"), @Index("versionId")})
public class MessageEntity {
    // Room assigns this on insert. The message's own identity is messageId plus sequenceId, and
    // the unique index allows only one row per pair.
    @PrimaryKey(autoGenerate = true)
    public long autoId;
    public long hostUid;
    public long messageId;
    public int conversationType;
    public long targetId;
    public long createTime;
    public long sequenceId;
    public long versionId;
    public String originDataString;
    public boolean isLocal;

    /** A message as the client holds it (local or server copy), for the current user. */
    public static MessageEntity fromChatMsgEntity(ImMessage<?> msg) {
        MessageEntity entity = new MessageEntity();
        // This is read at conversion time, not from the message, so a row is filed under the user
        // signed in when it is built.
        entity.hostUid = HostUidStore.getHostUid();
        entity.messageId = msg.messageId;
        entity.conversationType = msg.conversationType;
        entity.targetId = msg.targetId;
        entity.createTime = msg.createTime;
        entity.sequenceId = msg.sequenceId;
        entity.versionId = msg.versionId;
        entity.isLocal = msg.isLocal;
        entity.originDataString = GsonUtils.getGson().toJson(msg);
        return entity;
    }

    /** A message as the server sends it (msg_id, seq_id, version_id …), for the current user. */
    public static MessageEntity fromJson(JsonElement element) {
        // Anything but a JSON object (null, array or primitive) yields null instead of a row, so
        // callers must check the result.
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        MessageEntity entity = new MessageEntity();
        entity.hostUid = HostUidStore.getHostUid();
        entity.messageId = longOf(json, "msg_id");
        entity.conversationType = (int) longOf(json, "conversation_type");
        entity.targetId = longOf(json, "target_id");
        entity.createTime = longOf(json, "create_time");
        entity.sequenceId = longOf(json, "seq_id");
        entity.versionId = longOf(json, "version_id");
        // isLocal is never set on this path, so every row built from server JSON keeps the default
        // false.
        entity.originDataString = json.toString();
        return entity;
    }

    // Malformed text makes Gson's parser throw instead of returning null; well-formed text that is
    // not an object still gives null.
    public static MessageEntity fromJson(String json) {
        return fromJson(com.google.gson.JsonParser.parseString(json));
    }

    static long longOf(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A missing key or JSON null reads as 0, so {"msg_id":5} gives messageId 5 and sequenceId
        // 0. A numeric string such as "7" also parses, but text like "abc" makes getAsLong throw.
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
