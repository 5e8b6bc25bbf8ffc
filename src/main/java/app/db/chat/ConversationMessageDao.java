/*
 * Reads and writes one host's chat data in Room across the conversations, chat_messages,
 * message_status and user_info tables. The conversation list is paged by queryLocalConversations,
 * which fills a page with pinned rows (topSign 1) and then unpinned rows (topSign 0), each through
 * queryConversations. That method takes synced rows (no local last message, no draft) below a
 * versionId cursor, then merges in local or draft rows below an updateTime cursor through
 * queryNormalConversations. Deletes cascade from a conversation to its messages and, for expired
 * conversations, their statuses. Below the annotated queries sit thin public wrappers that forward
 * to them unchanged.
 */
package app.db.chat;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.chat.entity.ConversationEntity;
import app.db.chat.entity.MessageEntity;
import app.db.chat.entity.MessageStatusEntity;
import app.db.chat.entity.UserEntity;
import app.im.conversation.ConversationDataUtils;
import q.a.w.util.LogUtils;

/**
 * Chat 相关数据库操作包含{@link ConversationEntity}、{@link MessageEntity}、{@link MessageStatusEntity}
 */
@Dao
public abstract class ConversationMessageDao {

    /**
     * 默认查询本地会话列表
     */
    @Transaction
    public List<ConversationEntity> queryLocalConversations(
            long hostUid,
            Pair<Long, Long> maxVersions,
            Pair<Long, Long> maxUpdateTime,
            int limit
    ) {
        // A zero version cursor means no cursor, so it becomes Long.MAX_VALUE and "versionId <
        // :versionId" then matches every row; a first page passing (0, 0) reads from the top of
        // both groups.
        long maxTopVersion = maxVersions.first == 0 ? Long.MAX_VALUE : maxVersions.first;
        long maxNormalVersion = maxVersions.second == 0 ? Long.MAX_VALUE : maxVersions.second;
        // The update time halves are boxed Longs, so null is the no-cursor case here and is
        // widened to Long.MAX_VALUE the same way.
        long maxTopUpdateTime = maxUpdateTime.first == null ? Long.MAX_VALUE : maxUpdateTime.first;
        long maxNormalUpdateTime = maxUpdateTime.second == null ? Long.MAX_VALUE : maxUpdateTime.second;

        LogUtils.logDebug(String.format("开始查询本地会话列表, topVersion = %s, normalVersion = %s, topUpdateTime = %s, normalUpdateTime = %s", maxTopVersion, maxNormalVersion, maxTopUpdateTime, maxNormalUpdateTime));

        // topSign = 1
        ArrayList<ConversationEntity> conversations = queryConversations(hostUid, maxTopUpdateTime, maxTopVersion, 1, limit);

        // topSign = 0 补齐
        int leftLimit = limit - conversations.size();
        // queryConversations can return more than its limit because it appends local and tied
        // rows, so leftLimit may be negative; with limit 20 and 22 pinned rows, leftLimit is -2
        // and only the pinned rows are returned. All of them share topSign 1, so sorting by
        // updateTime alone is enough here.
        if (leftLimit <= 0) {
            Collections.sort(conversations, (o1, o2) -> Long.compare(o2.updateTime, o1.updateTime));
            return conversations;
        }
        // Unpinned rows only fill the slots left over, e.g. limit 20 with 5 pinned rows asks for
        // 15.
        List<ConversationEntity> normalConversations = queryConversations(hostUid, maxNormalUpdateTime, maxNormalVersion, 0, leftLimit);
        conversations.addAll(normalConversations);

        if (conversations.isEmpty()) {
            LogUtils.logDebug(String.format("查询本地会话列表结果为空, topVersion = %s, normalVersion = %s, topUpdateTime = %s, normalUpdateTime = %s", maxTopVersion, maxNormalVersion, maxTopUpdateTime, maxNormalUpdateTime));
        }

        // Each sub-result is a concatenation of separately ordered queries, so the merged list is
        // re-sorted: pinned before unpinned, then newest updateTime first inside each group.
        Collections.sort(conversations, (o1, o2) -> {
            int cmp = Integer.compare(o2.topSign, o1.topSign);
            return cmp == 0 ? Long.compare(o2.updateTime, o1.updateTime) : cmp;
        });
        return conversations;
    }

    // 删除单个会话及其消息
    @Transaction
    public void deleteConversation(long hostUid, long targetId, int conversationType) {
        // Both deletes run in one transaction, so a conversation row is never left without its
        // messages being removed too; message statuses are not touched here.
        deleteConversationByTarget(hostUid, targetId, conversationType);
        deleteConversationMessages(hostUid, targetId, conversationType);
    }

    /**
     * Never returns null, but can return more than limit rows, because local or draft rows are
     * appended to a full page of synced rows.
     */
    @NonNull
    @Transaction
    public ArrayList<ConversationEntity> queryConversations(
            long hostUid,
            long maxUpdateTime,
            long maxVersion,
            int topSign,
            int limit
    ) {
        // A non-positive limit returns an empty list without touching the database.
        if (limit <= 0) {
            return new ArrayList<>();
        }

        ArrayList<ConversationEntity> conversations = new ArrayList<>();

        // First source: synced conversations only, with versionId below the cursor, newest
        // updateTime first.
        List<ConversationEntity> list = queryConversationsBeforeVersion(hostUid, maxVersion, topSign, limit);
        if (list != null) {
            conversations.addAll(list);
        }
        List<ConversationEntity> moreConversations = null;

        // 列表中最旧会话的 updateTime，列表为空时为 Long.MAX_VALUE
        long oldestVersionId = ConversationDataUtils.minUpdateTime(list);
        // The code treats Long.MAX_VALUE as the sign of an empty synced result; then the whole
        // page comes from local or draft rows older than maxUpdateTime.
        if (oldestVersionId == Long.MAX_VALUE) {
            moreConversations = queryNormalConversations(hostUid, maxUpdateTime, topSign, limit);
        } else if (maxUpdateTime > oldestVersionId) {
            // maxUpdateTime 大于列表中最旧的 updateTime，需要补齐该区间内的本地会话
            if (conversations.size() >= limit) {
                // The page is already full, so only local or draft rows inside the window oldest
                // <= updateTime < maxUpdateTime are added, interleaving with the synced page
                // without reaching past it. With maxUpdateTime 1000 and the oldest synced row at
                // 700, local rows from 700 to 999 are added; this query has no LIMIT.
                moreConversations = queryTopConversationsBefore(hostUid, maxUpdateTime, oldestVersionId, topSign);
            } else {
                // 若置顶 + 紧凑后未形成一个完整的分页
                moreConversations = queryNormalConversations(hostUid, maxUpdateTime, topSign, limit - conversations.size());
            }
        }

        // Stays null when the oldest synced row is at or above maxUpdateTime; then only synced
        // rows are returned.
        if (moreConversations != null) {
            conversations.addAll(moreConversations);
        }
        return conversations;
    }

    /**
     * Reads local or draft rows older than maxUpdateTime, then widens the page so every row
     * sharing its oldest updateTime is included, since the next page uses that updateTime as an
     * exclusive cursor and would otherwise skip tied rows. With limit 3, times 900, 800, 800 and a
     * fourth row also at 800, both 800 rows are removed and all three are appended, giving 4 rows.
     */
    @Transaction
    public List<ConversationEntity> queryNormalConversations(
            long hostUid,
            long maxUpdateTime,
            int topSign,
            long limit
    ) {
        if (limit <= 0) {
            return new ArrayList<>();
        }

        List<ConversationEntity> list = queryNormalConversationsBefore(hostUid, maxUpdateTime, topSign, limit);
        if (list != null) {
            long lastUpdateTime = ConversationDataUtils.minUpdateTime(list);
            // Long.MAX_VALUE from minUpdateTime is taken to mean the list is empty, so there is no
            // tie to widen.
            if (lastUpdateTime == Long.MAX_VALUE) {
                // 列表为空情况普通查询
                return list;
            }
            List<ConversationEntity> sameUpdated = queryConversationsAtUpdateTime(hostUid, lastUpdateTime, topSign);
            // Zero or one row at that time means the page already holds all of them.
            if (sameUpdated.size() <= 1) {
                // 相同updateTime的结果只有1个，不用修正结果列表
                return list;
            }

            // 有大于1个相同updateTime的会话，所以需要修正，这里有可能修正后的结果不足 limit 行
            // 从后往前遍历，按下标删除时不会跳过元素
            for (int i = list.size() - 1; i >= 0; i--) {
                ConversationEntity item = list.get(i);
                // Null entries are dropped along with every row at the boundary time before the
                // full tied set is appended, so no boundary row appears twice.
                if (item == null || item.updateTime == lastUpdateTime) {
                    // 相同updateTime的都移除
                    list.remove(i);
                }
            }

            // 追加相同updateTime的全部会话
            list.addAll(sameUpdated);
        }

        // The returned list is the query's own list, edited in place.
        return list;
    }

    /**
     * Deletes one batch of conversations whose updateTime is at or before expiredTime, together
     * with their messages and message statuses, and returns how many conversations were removed. A
     * limit of 0 or less returns 0, because LIMIT 0 matches nothing.
     */
    @Transaction
    public long deleteExpiredConversations(
            long hostUid,
            long expiredTime,
            long limit
    ) {
        // A requested limit of 5000 becomes 999, while 10 stays 10.
        final long MAX_DELETE_LIMIT = 999;
        // Each batch is capped at 999 conversations.
        List<ConversationEntity> expiredConversations = queryExpiredConversations(hostUid, expiredTime, limit > MAX_DELETE_LIMIT ? MAX_DELETE_LIMIT : limit);
        long expiredCount = expiredConversations == null ? 0 : expiredConversations.size();
        // Nothing has expired, so there is nothing to delete.
        if (expiredCount <= 0) {
            // 返回结果数量为 0 直接返回
            return 0;
        }
        // Each expired conversation goes through deleteConversation and then its status rows, all
        // inside this method's transaction.
        for (ConversationEntity expired : expiredConversations) {
            // 会话表及消息表删除
            deleteConversation(hostUid, expired.targetId, expired.conversationType);
            // 消息状态表删除
            deleteConversationMessageStatuses(hostUid, expired.targetId, expired.conversationType);
        }
        return expiredCount;
    }

    @Transaction
    public boolean hasConversationBefore(long hostUid, long maxExpiredTime) {
        // COUNT yields a single row, so the LIMIT 1 in that query does not cap the count; any
        // conversation at or before maxExpiredTime gives true.
        return countConversationsBefore(hostUid, maxExpiredTime) > 0;
    }

    /**
     * Applies the same tie widening as queryNormalConversations, but to synced rows keyed by
     * versionId: every row sharing the page's smallest versionId is pulled in, so the result may
     * exceed limit.
     */
    @Nullable
    @Transaction
    public List<ConversationEntity> queryTopConversations(
            long hostUid,
            long maxTopVersion,
            int topSign,
            int limit
    ) {
        if (limit <= 0) {
            return new ArrayList<>();
        }

        List<ConversationEntity> list = queryConversationsBeforeVersion(hostUid, maxTopVersion, topSign, limit);
        if (list != null) {
            // As with update times, Long.MAX_VALUE here is treated as an empty page and returned
            // as is.
            long oldTopVersionId = ConversationDataUtils.minVersionId(list);
            if (oldTopVersionId == Long.MAX_VALUE) {
                return list;
            }
            // 尝试获取相同versionId的会话列表
            List<ConversationEntity> sameVersionList = queryConversationsAtVersion(hostUid, oldTopVersionId, topSign);
            if (sameVersionList.size() <= 1) {
                // 结果小于等于1个，则直接返回原列表
                return list;
            }

            // 这里有可能修正后的结果不足 limit 行
            // 从后往前遍历，按下标删除时不会跳过元素
            for (int i = list.size() - 1; i >= 0; i--) {
                ConversationEntity item = list.get(i);
                // Rows at the boundary version are removed before the full set at that version is
                // appended, so none is duplicated.
                if (item == null || item.versionId == oldTopVersionId) {
                    list.remove(i);
                }
            }
            list.addAll(sameVersionList);
        }
        return list;
    }

    @Transaction
    public long saveConversation(ConversationEntity conversation) {
        return insertConversation(conversation);
    }

    /**
     * Any local placeholder (messageId 0) with the same conversation and sequenceId is deleted
     * before the insert, so a confirmed message takes the place of its unsent copy. A local row at
     * sequenceId 42 is removed, then the incoming row for sequenceId 42 is inserted; the return
     * value is the insert's row id.
     */
    @Transaction
    public long saveMessage(MessageEntity message) {
        deleteLocalMessage(message.hostUid, message.targetId, message.conversationType, message.sequenceId);
        return insertMessage(message);
    }

    @Query("DELETE FROM conversations WHERE hostUid = :hostUid")
    public abstract void deleteConversationsByHost(long hostUid);

    @Query("DELETE FROM chat_messages WHERE hostUid = :hostUid")
    public abstract void deleteMessagesByHost(long hostUid);

    @Query("DELETE FROM user_info")
    public abstract void deleteAllUserInfo();

    /**
     * Messages, statuses and conversations are cleared for this host only, but every user_info row
     * is deleted regardless of host.
     */
    @Transaction
    public void clearHostData(long hostUid) {
        deleteMessagesByHost(hostUid);
        deleteMessageStatusesByHost(hostUid);
        deleteConversationsByHost(hostUid);
        deleteAllUserInfo();
    }

    @Query("SELECT versionId FROM conversations WHERE hostUid=:hostId AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getConversationVersion(long hostId, long targetId, int conversationType);

    @Query("SELECT MAX(sequenceId) FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getMaxSequenceId(
            long uid,
            long targetId,
            int conversationType);

    @Query("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getMaxMessageVersion(
            long uid,
            long targetId,
            int conversationType);

    @Query("DELETE FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract void deleteConversationMessages(long hostUid, long targetId, int conversationType);

    /**
     * Local or draft rows in the half-open window updateTimeEnd <= updateTime < updateTimeBegin,
     * with no ORDER BY or LIMIT.
     */
    @Query("SELECT * FROM conversations WHERE hostUid=:hostId AND topSign =:topSign AND (isLastMsgLocal=1 OR draft IS NOT NULL) AND :updateTimeBegin > updateTime AND updateTime >= :updateTimeEnd")
    public abstract List<ConversationEntity> queryTopConversationsBefore(long hostId, long updateTimeBegin, long updateTimeEnd, int topSign);

    @Query("DELETE FROM message_status WHERE hostUid = :hostUid ")
    public abstract void deleteMessageStatusesByHost(long hostUid);

    /**
     * Local or draft rows strictly older than updateTimeBegin, newest first, capped at limit.
     */
    @Query("SELECT * FROM conversations WHERE hostUid=:hostId AND topSign =:topSign AND (isLastMsgLocal=1 OR draft IS NOT NULL) AND :updateTimeBegin > updateTime ORDER BY updateTime DESC LIMIT :limit")
    public abstract List<ConversationEntity> queryNormalConversationsBefore(long hostId, long updateTimeBegin, int topSign, long limit);

    /**
     * Counts only messages with isLocal 0, so unsent local messages never raise this maximum.
     */
    @Query("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType AND isLocal = 0 ")
    public abstract long getMaxNonLocalVersion(
            long uid,
            long targetId,
            int conversationType);

    // 指定置顶类型下会话的最大versionId
    @Query("SELECT MAX(versionId) FROM conversations WHERE hostUid = :hostUid AND topSign = :topSign")
    public abstract long getMaxTopVersion(long hostUid, int topSign);

    @Query("DELETE FROM conversations WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract void deleteConversationByTarget(long hostUid, long targetId, int conversationType);

    @Query("DELETE FROM conversations WHERE hostUid = :hostUid AND targetId IN(:targetIds)")
    public abstract void deleteConversationsByTargets(long hostUid, List<Long> targetIds);

    /**
     * Not filtered by hostUid, so it returns local last messages of every host.
     */
    @Query("SELECT originDataString FROM conversations WHERE isLastMsgLocal = 1")
    public abstract List<String> queryLocalLastMessageOrigins();

    @Query("SELECT * FROM conversations WHERE hostUid=:hostId AND topSign =:topSign AND (isLastMsgLocal=1 OR draft IS NOT NULL) AND updateTime = :updateTime")
    public abstract List<ConversationEntity> queryConversationsAtUpdateTime(long hostId, long updateTime, int topSign);

    @Query("SELECT MAX(versionId) FROM message_status WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getMaxStatusVersion(
            long uid,
            long targetId,
            int conversationType);

    /**
     * COUNT returns one row, so LIMIT 1 leaves the count itself unchanged.
     */
    @Query("SELECT COUNT(1) FROM conversations WHERE updateTime<=:timePoint AND hostUid=:hostId LIMIT 1")
    public abstract long countConversationsBefore(long hostId, long timePoint);

    @Query("SELECT unreadCount FROM conversations WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract int getUnreadCount(long hostUid, long targetId, int conversationType);

    /**
     * Matches only rows with messageId 0, so a message that already has a server id is never
     * removed here.
     */
    @Query("DELETE FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND sequenceId = :sequenceId AND messageId = 0")
    public abstract void deleteLocalMessage(long hostUid, long targetId, int conversationType, long sequenceId);

    /**
     * There is no ORDER BY, so which expired rows fall inside the limit is up to SQLite.
     */
    @Query("SELECT targetId FROM conversations WHERE updateTime<=:timePoint AND hostUid=:hostId LIMIT :limit")
    public abstract List<Long> queryExpiredTargetIds(long hostId, long timePoint, long limit);

    /**
     * Same filter as the query above but returns whole rows; deleteExpiredConversations needs
     * targetId and conversationType from them.
     */
    @Query("SELECT * FROM conversations WHERE updateTime<=:timePoint AND hostUid=:hostId LIMIT :limit")
    public abstract List<ConversationEntity> queryExpiredConversations(long hostId, long timePoint, long limit);

    @Query("DELETE FROM message_status WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract void deleteConversationMessageStatuses(long hostUid, long targetId, int conversationType);

    @Query("DELETE FROM chat_messages WHERE messageId = :messageId AND sequenceId = :sequenceId AND hostUid=:hostId")
    public abstract void deleteMessageById(
            long messageId,
            long sequenceId,
            long hostId);

    @Query("SELECT MAX(messageId) FROM chat_messages WHERE hostUid=:hostId AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getMaxMessageId(long hostId, long targetId, int conversationType);

    @Query("DELETE FROM chat_messages WHERE hostUid=:hostId AND targetId IN(:targetIds)")
    public abstract void deleteMessagesByTargets(long hostId, List<Long> targetIds);

    /**
     * Exact complement of the local or draft filter in queryNormalConversationsBefore: only rows
     * with isLastMsgLocal 0 and no draft. It filters by versionId but orders by updateTime, then
     * versionId.
     */
    @Query("SELECT * FROM conversations WHERE hostUid=:hostId AND topSign =:topSign AND isLastMsgLocal=0 AND draft IS NULL AND versionId <:versionId ORDER BY updateTime DESC, versionId DESC LIMIT :limit")
    public abstract List<ConversationEntity> queryConversationsBeforeVersion(long hostId, long versionId, int topSign, int limit);

    @Query("DELETE FROM message_status WHERE hostUid = :hostUid AND targetId IN(:targetIds)")
    public abstract void deleteMessageStatuses(long hostUid, List<Long> targetIds);

    /**
     * Lists every synced row at one versionId, used to widen a page at its boundary version.
     */
    @Query("SELECT * FROM conversations WHERE hostUid=:hostId AND topSign =:topSign AND isLastMsgLocal=0 AND draft IS NULL AND versionId =:versionId")
    public abstract List<ConversationEntity> queryConversationsAtVersion(long hostId, long versionId, int topSign);

    @Query("SELECT * FROM chat_messages WHERE messageId = :messageId AND sequenceId = :sequenceId AND hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract MessageEntity queryMessageByIdAndSequence(
            long messageId,
            long sequenceId,
            int conversationType,
            long uid,
            long targetId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void upsertConversation(ConversationEntity entity);

    /**
     * Message ids older than the version cursor, newest createTime first.
     */
    @Query("SELECT messageId FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType AND versionId < :versionId ORDER BY createTime DESC LIMIT :limit")
    public abstract List<Long> queryMessageIdsBeforeVersion(
            long uid,
            long targetId,
            int conversationType,
            long versionId,
            int limit);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void upsertConversations(List<ConversationEntity> entity);

    @Query("SELECT originDataString FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType AND versionId < :versionId ORDER BY createTime DESC LIMIT :limit")
    public abstract List<String> queryMessageOriginsBeforeVersion(
            long uid,
            long targetId,
            int conversationType,
            long versionId,
            int limit);

    /**
     * Same filter and order as the two queries above, returning full message rows for a page.
     */
    @Query("SELECT * FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType AND versionId < :versionId ORDER BY createTime DESC LIMIT :limit")
    public abstract List<MessageEntity> queryMessagesBeforeVersion(
            long uid,
            long targetId,
            int conversationType,
            long versionId,
            int limit);

    @Query("SELECT * FROM conversations WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract ConversationEntity getConversation(long hostUid, long targetId, int conversationType);


    @Query("SELECT COUNT(*) FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType ")
    public abstract long countMessages(long hostUid, long targetId, int conversationType);

    /**
     * Conversations at exactly this versionId with updateTime strictly before the given time,
     * newest first.
     */
    @Query("SELECT originDataString FROM conversations WHERE hostUid = :uid AND versionId = :versionId AND updateTime <:updateTime ORDER BY updateTime DESC ")
    public abstract List<String> queryConversationOriginData(
            long uid,
            long versionId,
            long updateTime);

    /**
     * Same shape as the conversation lookup above, scoped to one conversation and keyed by
     * createTime.
     */
    @Query("SELECT originDataString FROM chat_messages WHERE hostUid = :uid AND targetId = :targetId AND conversationType = :conversationType AND versionId = :versionId AND createTime <:createTime ORDER BY createTime DESC ")
    public abstract List<String> queryMessageOriginData(
            long uid,
            long targetId,
            int conversationType,
            long versionId,
            long createTime);

    @Query("SELECT COUNT(*) FROM chat_messages WHERE hostUid = :hostUid")
    public abstract int countMessagesByHost(long hostUid);

    /**
     * REPLACE deletes a row with a clashing key and inserts the new one, returning the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertMessage(MessageEntity message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMessages(List<MessageEntity> message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertConversation(ConversationEntity conversation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertConversations(List<ConversationEntity> conversations);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMessageStatuses(List<MessageStatusEntity> statusEntities);

    /**
     * Unlike queryConversationsBeforeVersion, this page includes local and draft rows as well.
     */
    @Query("SELECT * FROM conversations WHERE hostUid = :hostUid AND versionId < :versionId AND topSign = :topSign ORDER BY updateTime DESC LIMIT :limit")
    public abstract List<ConversationEntity> queryConversationsPageByVersion(
            long hostUid,
            long versionId,
            int topSign,
            int limit);

    @Query("SELECT * FROM conversations WHERE hostUid = :hostUid")
    public abstract List<ConversationEntity> queryAllConversations(long hostUid);

    /**
     * Spans every conversation of the host, highest sequenceId first.
     */
    @Query("SELECT * FROM chat_messages WHERE  versionId = :versionId AND hostUid=:hostId ORDER BY sequenceId DESC ")
    public abstract List<MessageEntity> queryMessagesByVersion(long hostId, long versionId);

    @Query("SELECT MAX(createTime) FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getMaxMessageCreateTime(long hostUid, long targetId, int conversationType);

    @Query("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType")
    public abstract long getLatestMessageVersion(
            long hostUid,
            long targetId,
            int conversationType);

    @Query("SELECT * FROM message_status WHERE messageId =:messageId")
    public abstract MessageStatusEntity getMessageStatus(long messageId);

    @Query("SELECT * FROM message_status WHERE messageId IN(:messageIds)ORDER BY createTime DESC")
    public abstract List<MessageStatusEntity> getMessageStatusList(List<Long> messageIds);

    @Query("SELECT * FROM user_info WHERE uid = :uid")
    public abstract UserEntity getUserInfo(long uid);

    /**
     * The version bound is inclusive, and rows come oldest createTime first.
     */
    @Query("SELECT * FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND versionId >= :versionId ORDER BY createTime ")
    public abstract List<MessageEntity> queryMessagesFromVersion(
            long hostUid,
            long targetId,
            int conversationType,
            long versionId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertUserInfo(UserEntity userEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertUserInfos(List<UserEntity> userEntities);

    @Query("SELECT MIN(versionId) FROM conversations WHERE hostUid = :hostUid")
    public abstract long getMinConversationVersion(long hostUid);

    /**
     * Only messages with isLocal 0 are counted, as in getMaxNonLocalVersion.
     */
    @Query("SELECT MIN(versionId) FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND isLocal = 0")
    public abstract long getMinMessageVersion(long hostUid, long targetId, int conversationType);

    @Query("SELECT * FROM chat_messages WHERE hostUid=:uid AND targetId=:targetId AND conversationType = :conversationType ORDER BY createTime DESC LIMIT 1")
    public abstract MessageEntity getLatestMessage(long uid, long targetId, int conversationType);

    @Query("SELECT * FROM user_info WHERE uid IN(:listUid)")
    public abstract List<UserEntity> getUserInfoList(List<Long> listUid);

    @Query("SELECT originDataString FROM conversations WHERE hostUid=:hostId AND targetId IN(:targetIds) ORDER BY updateTime DESC")
    public abstract List<String> queryConversationOriginsByTargets(long hostId, List<Long> targetIds);

    // Names the IM database manager and helpers call, joined to the queries above.

    public long countConversation(long hostUid, long targetId, int conversationType) {
        // Yields 1 when the conversation row exists and 0 otherwise.
        return getConversation(hostUid, targetId, conversationType) == null ? 0 : 1;
    }

    public void deleteConversationById(long hostUid) {
        // Forwards to clearHostData, which wipes every table for this host plus all user_info
        // rows.
        clearHostData(hostUid);
    }

    /**
     * Ignores conversationType: true when any message to this target is still marked local.
     */
    @Query("SELECT COUNT(*) > 0 FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND isLocal = 1")
    public abstract boolean needsRetry(long hostUid, long targetId);

    /**
     * Returns timeWindow when the target has any local message and 0 otherwise; with timeWindow
     * 5000 and two local rows the result is 5000.
     */
    @Query("SELECT CASE WHEN COUNT(*) > 0 THEN :timeWindow ELSE 0 END FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND isLocal = 1")
    public abstract long queryPollDuration(long hostUid, long targetId, long timeWindow);

    public ConversationEntity queryConversation(long hostUid, long targetId, int conversationType) {
        return getConversation(hostUid, targetId, conversationType);
    }

    public List<String> queryConversationJsons(long hostUid, List<Long> targetIds) {
        return queryConversationOriginsByTargets(hostUid, targetIds);
    }

    public List<ConversationEntity> queryConversationPage(long hostUid, long versionId, int limit, int topSign) {
        return queryConversationsPageByVersion(hostUid, versionId, topSign, limit);
    }

    public long queryConversationVersionId(long hostUid, int topSign) {
        return getMaxTopVersion(hostUid, topSign);
    }

    public List<ConversationEntity> queryConversationsInRange(long hostUid, Pair<Long, Long> maxVersions, Pair<Long, Long> maxUpdateTime, int limit) {
        return queryLocalConversations(hostUid, maxVersions, maxUpdateTime, limit);
    }

    /**
     * Overloads the annotated queryConversationsAtVersion with different parameter types; this one
     * returns originDataString values.
     */
    public List<String> queryConversationsAtVersion(long hostUid, long versionId, long updateTime) {
        return queryConversationOriginData(hostUid, versionId, updateTime);
    }

    public long queryLatestCreateTime(long hostUid, long targetId, int conversationType) {
        return getMaxMessageCreateTime(hostUid, targetId, conversationType);
    }

    public long queryMaxStatusVersion(long hostUid, long targetId, int conversationType) {
        return getMaxStatusVersion(hostUid, targetId, conversationType);
    }

    @Query("SELECT MAX(versionId) FROM conversations WHERE hostUid = :hostUid")
    public abstract long queryMaxVersionId(long hostUid);

    @Query("SELECT * FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND messageId = :messageId AND createTime = :createTime LIMIT 1")
    public abstract MessageEntity queryMessage(long hostUid, long targetId, int conversationType, long messageId, long createTime);

    public long queryMessageCount(long hostUid, long targetId, int conversationType) {
        return countMessages(hostUid, targetId, conversationType);
    }

    public List<Long> queryMessageIds(long hostUid, long targetId, int conversationType, long versionId, int limit) {
        return queryMessageIdsBeforeVersion(hostUid, targetId, conversationType, versionId, limit);
    }

    public List<MessageEntity> queryMessagePage(long hostUid, long targetId, int conversationType, long versionId, int limit) {
        return queryMessagesBeforeVersion(hostUid, targetId, conversationType, versionId, limit);
    }

    public MessageStatusEntity queryMessageStatus(long messageId) {
        return getMessageStatus(messageId);
    }

    public long queryMessageVersionId(long hostUid, long targetId, int conversationType) {
        return getMaxMessageVersion(hostUid, targetId, conversationType);
    }

    /**
     * Parameters are bound by name, but callers must pass targetId first and hostUid second;
     * conversationType is not filtered.
     */
    @Query("SELECT * FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId ORDER BY createTime DESC")
    public abstract List<MessageEntity> queryMessages(long targetId, long hostUid);

    public List<MessageEntity> queryMessagesAfter(long hostUid, long targetId, int conversationType, long versionId) {
        return queryMessagesFromVersion(hostUid, targetId, conversationType, versionId);
    }

    public List<String> queryMessagesAtVersion(long hostUid, long targetId, int conversationType, long versionId, long createTime) {
        return queryMessageOriginData(hostUid, targetId, conversationType, versionId, createTime);
    }

    /**
     * IFNULL turns the NULL sum over no rows into 0.
     */
    @Query("SELECT IFNULL(SUM(unreadCount), 0) FROM conversations WHERE hostUid = :hostUid")
    public abstract int queryUnreadCount(long hostUid);

    public long queryUnreadSum(long hostUid, long targetId, int conversationType) {
        return getUnreadCount(hostUid, targetId, conversationType);
    }

    public UserEntity queryUser(long uid) {
        return getUserInfo(uid);
    }

    public List<UserEntity> queryUsers(List<Long> uids) {
        return getUserInfoList(uids);
    }

    public long queryVersionIdBySign(long hostUid, int topSign) {
        return getMaxTopVersion(hostUid, topSign);
    }

    public long replaceConversation(ConversationEntity conversation) {
        return insertConversation(conversation);
    }

    public long replaceMessage(MessageEntity message) {
        // Goes through saveMessage, so a matching local placeholder is deleted before the insert.
        return saveMessage(message);
    }

    public void replaceStatuses(List<MessageStatusEntity> statuses) {
        insertMessageStatuses(statuses);
    }

    public long replaceUser(UserEntity user) {
        return insertUserInfo(user);
    }

    public void replaceUsers(List<UserEntity> users) {
        insertUserInfos(users);
    }

    public void updateConversation(ConversationEntity conversation) {
        // Uses @Update, so it only changes a conversation that is already stored.
        upsertConversation(conversation);
    }

    public void updateConversations(List<ConversationEntity> conversations) {
        upsertConversations(conversations);
    }

    public List<ConversationEntity> getConversationsByUid(long hostUid) {
        return queryAllConversations(hostUid);
    }

    public MessageEntity getLastMessage(long hostUid, long targetId, int conversationType) {
        return getLatestMessage(hostUid, targetId, conversationType);
    }

    /**
     * messageId > 0 leaves local placeholders with id 0 out of the minimum.
     */
    @Query("SELECT MIN(messageId) FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND messageId > 0")
    public abstract long queryFirstId(long hostUid, long targetId, int conversationType);

    public long queryLastId(long hostUid, long targetId, int conversationType) {
        return getMaxMessageId(hostUid, targetId, conversationType);
    }

    /**
     * Inclusive version bound, with no ordering.
     */
    @Query("SELECT messageId FROM chat_messages WHERE hostUid = :hostUid AND targetId = :targetId AND conversationType = :conversationType AND versionId >= :versionId")
    public abstract List<Long> queryMessageIdsSince(long hostUid, long targetId, int conversationType, long versionId);
}
