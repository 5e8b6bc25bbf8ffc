/*
 * Maps a MessageRecord, the type withdrawMessage answers with, to a message_status row. The owner
 * and conversation target come from the caller, and every other column is copied from the record.
 */
package app.db.chat.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import im.model.MessageRecord;

/** Row of message_status: the recall state of one message, by the status version it came with. */
@Entity(tableName = "message_status",
        indices = {@Index(value = {"messageId"}, unique = true), @Index("versionId"),
                @Index({"hostUid", "targetId"})})
public class MessageStatusEntity {
    // messageId is unique in this table, so at most one status row can exist for any message,
    // whatever its versionId.
    @PrimaryKey(autoGenerate = true)
    public long autoId;
    public long hostUid;
    public long messageId;
    public int conversationType;
    public long targetId;
    public long createTime;
    public int recallStatus;
    public long versionId;

    // ownerId goes to hostUid exactly as given, unlike MessageEntity, which reads HostUidStore. A
    // caller filing statuses for another user must pass that user's id.
    public static MessageStatusEntity fromNWMsgStatusEntity(MessageRecord record, long ownerId, long targetId) {
        MessageStatusEntity entity = new MessageStatusEntity();
        entity.hostUid = ownerId;
        entity.messageId = record.messageId;
        entity.conversationType = record.conversationType;
        entity.targetId = targetId;
        entity.createTime = record.createTime;
        entity.recallStatus = record.recallStatus;
        entity.versionId = record.versionId;
        return entity;
    }
}
