/*
 * Static helpers that shape conversation and message data for the IM layer. They convert between
 * domain objects, JSON and database entities, dropping entries that fail ParamValidator checks.
 * They compute minimum version ids and update times, split by the topSign flag, with fallback or
 * capping defaults. They build outgoing messages: newContentByType picks a content class from
 * MessageTypeRegistry, the create*Message builders fill it, and createOutgoingMessage stamps ids
 * and times. They build or reset conversation records through the ImDatabaseManager DAO, using the
 * ImCenter singleton for the current uid and user model; the class holds no state of its own.
 */
package app.im.conversation;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.im.chat2.MessageTypeRegistry;
import app.im.model.VoiceContent;
import app.im.model.ImageContent;
import app.im.model.MemberChangeContent;
import app.im.model.MessageContent;
import app.im.sdk.flutter.FlutterMessageContent;
import app.im.sdk.flutter.MessageContentParser;
import app.log.IkLog;
import app.net.model.RxNetResponse;
import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.DefaultUserInfo;
import im.model.ImMessage;
import im.model.MessageRecord;
import im.model.SimpleUserInfo;
import im.sdk.ImCenter;
import app.db.chat.entity.ConversationEntity;
import app.db.chat.entity.MessageEntity;
import app.db.chat.entity.MessageStatusEntity;
import app.db.chat.entity.UserEntity;
import app.core.im.conversation.state.ConversationState;
import q.a.w.util.LogUtils;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * 消息会话操作辅助工具类
 * 消息数据转换、构建和查询的辅助工具方法
 */
public class ConversationDataUtils {
    
    /**
     * 获取列表中最小的更新时间
     */
    public static long minUpdateTime(List<ConversationEntity> list) {
        // Long.MAX_VALUE doubles as the "nothing found" result: it is returned for a null list, or
        // when every entry is null or has an updateTime of zero or below. Example: updateTimes [0,
        // 500, 300] give 300, because the 0 is skipped.
        long min = Long.MAX_VALUE;
        if (list == null) return min;
        for (ConversationEntity item : list) {
            if (item == null) continue;
            long itemUpdateTime = item.updateTime;
            if (itemUpdateTime > 0 && itemUpdateTime < min) {
                min = item.updateTime;
            }
        }
        return min;
    }
    
    /**
     * 根据置顶标记计算最小的版本ID
     */
    public static <T extends Conversation<?, ?>> Pair<Long, Long> minVersionIdsByTop(
            List<T> conversations, long defaultTopId, long defaultNormalId) {
        // The list must be non-null; an empty list returns both defaults without scanning.
        if (conversations.isEmpty()) {
            return new Pair<>(defaultTopId, defaultNormalId);
        }
        long minTop = Long.MAX_VALUE;
        long minNormal = Long.MAX_VALUE;
        T next;
        int top;
        Iterator<T> it = conversations.iterator();
        while (it.hasNext()) {
            next = it.next();
            top = next.topSign;
            // Only topSign 1 counts as top and only 0 as normal; an item with any other value,
            // such as 2, falls into neither minimum.
            if (top != 0) {
                if (top == 1 && next.versionId < minTop) {
                    minTop = next.versionId;
                }
            } else if (next.versionId < minNormal) {
                minNormal = next.versionId;
            }
        }
        // A minimum still at MAX_VALUE means its group had no item, so the matching default is
        // used. Example: if every item is top, the normal slot gets defaultNormalId. An item whose
        // versionId is itself MAX_VALUE is treated the same as no item.
        if (minTop == Long.MAX_VALUE) {
            minTop = defaultTopId;
        }
        if (minNormal == Long.MAX_VALUE) {
            minNormal = defaultNormalId;
        }
        return new Pair<>(minTop, minNormal);
    }
    
    /**
     * 排除本地和草稿会话后，计算最小的版本ID
     */
    public static <T extends Conversation<?, ?>> Pair<Long, Long> minVersionIdsExcludingLocal(
            List<T> conversations, long defaultTopId, long defaultNormalId) {
        if (conversations.isEmpty()) {
            return new Pair<>(defaultTopId, defaultNormalId);
        }
        long minTop = Long.MAX_VALUE;
        long minNormal = Long.MAX_VALUE;
        for (T next : conversations) {
            // Conversations whose last message is local, or that hold a non-empty draft, are left
            // out of both minimums. If all are left out, both defaults are returned even though
            // the list was not empty.
            if (!next.isLastMsgLocal && TextUtils.isEmpty(next.draft)) {
                int top = next.topSign;
                if (top != 0) {
                    if (top == 1 && next.versionId < minTop) {
                        minTop = next.versionId;
                    }
                } else if (next.versionId < minNormal) {
                    minNormal = next.versionId;
                }
            }
        }
        if (minTop == Long.MAX_VALUE) {
            minTop = defaultTopId;
        }
        if (minNormal == Long.MAX_VALUE) {
            minNormal = defaultNormalId;
        }
        return new Pair<>(minTop, minNormal);
    }
    
    /**
     * 根据置顶标记计算最小会话的更新时间
     */
    public static <T extends Conversation<?, ?>> Pair<Long, Long> minUpdateTimesByTop(
            List<T> topConvers, long defaultTopTime, long defaultNormalTime) {
        // Unlike the two methods above, this one accepts a null list and null items, and it skips
        // any updateTime of zero or below.
        long minTopUpdate = Long.MAX_VALUE;
        long minNormalUpdate = Long.MAX_VALUE;
        if (topConvers != null) {
            T next;
            int top;
            long updateTime;
            Iterator<T> it = topConvers.iterator();
            while (it.hasNext()) {
                next = it.next();
                if (next == null) continue;
                updateTime = next.updateTime;
                if (updateTime <= 0) continue;
                top = next.topSign;
                // Items with a topSign other than 0 or 1 are ignored, as in minVersionIdsByTop.
                if (top == 1 && updateTime < minTopUpdate) {
                    minTopUpdate = next.updateTime;
                } else if (top == 0 && next.updateTime < minNormalUpdate) {
                    minNormalUpdate = next.updateTime;
                }
            }
        }
        // Here the defaults work as upper caps rather than fallbacks: each result is the smaller
        // of the found minimum and its default. Example: a normal minimum of 800 with
        // defaultNormalTime 500 gives 500. A group with no items gives its default, since
        // MAX_VALUE is always capped.
        if (minNormalUpdate > defaultNormalTime) minNormalUpdate = defaultNormalTime;
        if (minTopUpdate > defaultTopTime) minTopUpdate = defaultTopTime;
        return Pair.create(minTopUpdate, minNormalUpdate);
    }
    
    /**
     * 获取列表中最小的版本ID
     */
    public static long minVersionId(List<ConversationEntity> list) {
        // A null or empty list returns Long.MAX_VALUE, not a default. Unlike minUpdateTime, zero
        // and negative versionIds take part in the minimum.
        long min = Long.MAX_VALUE;
        if (list == null || list.isEmpty()) return min;
        for (ConversationEntity item : list) {
            if (item == null) continue;
            if (item.versionId < min) {
                min = item.versionId;
            }
        }
        return min;
    }
    
    /**
     * 获取列表中最小的版本ID，如果为空则返回默认值
     */
    public static <T extends Conversation<?, ?>> long minVersionIdOrDefault(List<T> list, long defaultId) {
        // The list must be non-null, and a null element throws when its versionId is read. A
        // single-item list returns that item's versionId.
        if (list.isEmpty()) {
            return defaultId;
        }

        long min = Long.MAX_VALUE;
        Iterator<T> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            long versionId = it.next().versionId;
            if (versionId < min) {
                min = versionId;
            }
        }
        return min;
    }

    /**
     * 获取列表中最小的消息版本ID，如果为空则返回默认值
     */
    public static <T extends ImMessage<?>> long minMessageVersionId(List<T> list, long defaultId) {
        // This mirrors minVersionIdOrDefault for messages: an empty list gives defaultId, and
        // otherwise the smallest versionId is returned, negative values included.
        if (list.isEmpty()) {
            return defaultId;
        }

        long min = Long.MAX_VALUE;
        Iterator<T> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            long versionId = it.next().versionId;
            if (versionId < min) {
                min = versionId;
            }
        }
        return min;
    }
    
    /**
     * 根据消息类型创建对应的内容对象
     */
    public static <T extends MessageContent> T newContentByType(int messageType) {
        // An unregistered type falls back to the base MessageContent class. Reflection needs an
        // accessible no-arg constructor. On failure the stack trace is printed and null is
        // returned, so every builder below checks for null content. The cast to T is unchecked, so
        // a type mismatch surfaces only at the caller's assignment.
        Class messageClass = MessageTypeRegistry.getInstance().getMessageClass(messageType);
        if (messageClass == null) {
            messageClass = MessageContent.class;
        }
        try {
            return (T) messageClass.newInstance();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            return null;
        } catch (InstantiationException e3) {
            e3.printStackTrace();
            return null;
        }
    }
    
    /**
     * 按创建时间对消息列表排序
     */
    public static <T extends ImMessage<?>> void sortByCreateTime(List<T> list) {
        // Only the sign of the difference is returned, which sorts ascending by createTime: [300,
        // 100] becomes [100, 300]. Collections.sort is stable, so equal times keep their input
        // order. The list is sorted in place and must be mutable.
        Collections.sort(list, (o1, o2) -> {
            long result = o1.createTime - o2.createTime;
            return result > 0 ? 1 : (result < 0 ? -1 : 0);
        });
    }
    
    /**
     * 按创建时间对消息实体列表排序
     */
    public static void sortMessagesByCreateTime(List<MessageEntity> list) {
        // This uses the same ascending, stable, in-place ordering as sortByCreateTime, applied to
        // database message rows.
        Collections.sort(list, (o1, o2) -> {
            long result = o1.createTime - o2.createTime;
            return result > 0 ? 1 : (result < 0 ? -1 : 0);
        });
    }
    
    /**
     * 将单个消息转换为列表
     */
    public static List<MessageEntity> singletonIfValid(MessageEntity entity) {
        // The result is a mutable list with zero or one item. A null entity and an entity that
        // fails checkMessageEntity both give an empty list.
        if (entity == null) {
            return new ArrayList<>();
        }
        List<MessageEntity> result = new ArrayList<>();
        if (ParamValidator.checkMessageEntity(entity)) {
            result.add(entity);
        }
        return result;
    }
    
    /**
     * 将会话转换为数据库实体
     */
    public static <T extends Conversation<?, ?>> ConversationEntity toDbItem(T conversation) {
        // A null input gives a blank ConversationEntity rather than null, so callers always
        // receive an object.
        if (conversation == null) {
            return new ConversationEntity();
        }
        return ConversationEntity.fromConversationItem(conversation);
    }
    
    /**
     * 解析JSON数组为会话实体列表
     */
    public static List<ConversationEntity> parseDbItems(List<JsonElement> jsonElements) {
        // Each element is converted, and entries rejected by checkConversation are dropped. The
        // output keeps input order but can be shorter.
        if (jsonElements == null || jsonElements.isEmpty()) {
            return new ArrayList<>();
        }
        List<ConversationEntity> result = new ArrayList<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            ConversationEntity entity = ConversationEntity.fromJson(jsonElements.get(i));
            if (ParamValidator.checkConversation(entity)) {
                result.add(entity);
            }
        }
        return result;
    }
    
    /**
     * 将会话列表转换为数据库实体列表
     */
    public static <T extends Conversation<?, ?>> List<ConversationEntity> toDbItems(List<T> list) {
        // There is no validation filter and no null check per element, so the output has exactly
        // one entity per input item.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<ConversationEntity> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(ConversationEntity.fromConversationItem(list.get(i)));
        }
        return result;
    }
    
    /**
     * 解析JSON为会话列表
     */
    public static <T extends Conversation<?, ?>> List<T> parseConversations(List<JsonElement> jsonElements, Class<T> clazz) {
        // Each element is turned back into a JSON string with toString and then parsed as clazz.
        // Items that fail checkConversationEntity are dropped.
        if (jsonElements == null || jsonElements.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            T conversation = Conversation.fromJson(jsonElements.get(i).toString(), clazz);
            if (ParamValidator.checkConversationEntity(conversation)) {
                result.add(conversation);
            }
        }
        return result;
    }
    
    /**
     * 将单个会话转换为列表
     */
    public static <T extends Conversation<?, ?>> List<T> listOf(T conversation) {
        // The argument is added as-is, even when null, giving a mutable list of size one.
        List<T> result = new ArrayList<>();
        result.add(conversation);
        return result;
    }
    
    /**
     * 解析JSON为会话与会话状态的映射
     */
    public static <T extends Conversation<?, ?>> Map<T, ConversationState> parseConversationMap(List<JsonElement> jsonElements, Class<T> clazz) {
        // The same JSON string is parsed twice, first as the conversation and then as a
        // ConversationState. A valid conversation is always added as a key. Its value is the state
        // only when useLocalLastMsg is true, and null otherwise, so callers must treat a present
        // key with a null value as "no local override".
        if (jsonElements == null || jsonElements.isEmpty()) {
            return new HashMap<>();
        }
        Map<T, ConversationState> result = new HashMap<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            String jsonStr = jsonElements.get(i).toString();
            T conversation = Conversation.fromJson(jsonStr, clazz);
            if (ParamValidator.checkConversationEntity(conversation)) {
                ConversationState state = JsonParser.getInstance().fromJson(jsonStr, ConversationState.class);
                if (state != null && state.useLocalLastMsg) {
                    LogUtils.logDebug(String.format("targetId= %s 预计使用本地lastMsg", conversation.targetId));
                    result.put(conversation, state);
                } else {
                    result.put(conversation, null);
                }
            }
        }
        return result;
    }
    
    /**
     * 将用户信息转换为数据库实体
     */
    public static <T extends BaseUserInfo> UserEntity toUserInfoEntity(T user) {
        // A null user gives an empty UserEntity rather than null, matching toDbItem.
        if (user == null) {
            return new UserEntity();
        }
        return UserEntity.fromUserInfoEntity(user);
    }
    
    /**
     * 将单个用户转换为列表
     */
    public static <T extends BaseUserInfo> List<T> listOfUser(T user) {
        // The argument is added as-is, even when null, giving a mutable list of size one.
        List<T> result = new ArrayList<>();
        result.add(user);
        return result;
    }
    
    /**
     * 按消息ID索引消息状态记录
     */
    public static ConcurrentHashMap<Long, MessageStatusEntity> indexByMessageId(List<MessageStatusEntity> list) {
        // The list must be non-null. When two entries share a messageId, the later one overwrites
        // the earlier, so the last occurrence wins.
        ConcurrentHashMap<Long, MessageStatusEntity> result = new ConcurrentHashMap<>();
        if (list.isEmpty()) {
            return result;
        }

        MessageStatusEntity entity;
        Iterator<MessageStatusEntity> it = list.iterator();
        while (it.hasNext()) {
            entity = it.next();
            result.put(entity.messageId, entity);
        }
        return result;
    }

    /**
     * 按用户ID索引用户列表
     */
    public static ConcurrentHashMap<Long, UserEntity> indexByUid(List<UserEntity> list) {
        // The list must be non-null. When two entries share a uid, the later one replaces the
        // earlier in the map.
        ConcurrentHashMap<Long, UserEntity> result = new ConcurrentHashMap<>();
        if (list.isEmpty()) {
            return result;
        }

        UserEntity entity;
        Iterator<UserEntity> it = list.iterator();
        while (it.hasNext()) {
            entity = it.next();
            result.put(entity.uid, entity);
        }
        return result;
    }

    
    /**
     * 解析JSON为消息列表
     */
    public static <T extends ImMessage<?>> List<T> parseMessages(List<MessageEntity> entities, Class<T> clazz) {
        // Each entity's stored originDataString is parsed. Only entries that parse to null are
        // dropped; there is no ParamValidator check here.
        if (entities == null || entities.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(entities.size());
        for (int i = 0; i < entities.size(); i++) {
            T message = ImMessage.fromJson(entities.get(i).originDataString, clazz);
            if (message != null) {
                result.add(message);
            }
        }
        return result;
    }
    
    /**
     * 解析JSON数组为消息列表
     */
    public static <T extends ImMessage<?>> List<T> parseMessageStrings(List<String> jsonStrings, Class<T> clazz) {
        // Each raw string is parsed as clazz. Only null parse results are dropped, and order is
        // kept.
        if (jsonStrings == null || jsonStrings.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(jsonStrings.size());
        for (int i = 0; i < jsonStrings.size(); i++) {
            T message = ImMessage.fromJson(jsonStrings.get(i), clazz);
            if (message != null) {
                result.add(message);
            }
        }
        return result;
    }
    
    /**
     * 解析JSON为消息实体列表
     */
    public static List<MessageEntity> parseMessageElements(List<JsonElement> jsonElements) {
        // Entries are kept only when checkMessageEntity accepts them, unlike the ImMessage parsers
        // above.
        if (jsonElements == null || jsonElements.isEmpty()) {
            return new ArrayList<>();
        }
        List<MessageEntity> result = new ArrayList<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            MessageEntity entity = MessageEntity.fromJson(jsonElements.get(i));
            if (ParamValidator.checkMessageEntity(entity)) {
                result.add(entity);
            }
        }
        return result;
    }
    
    /**
     * 解析JSON为单个会话
     */
    public static <T extends Conversation<?, ?>> T parseConversation(String jsonStr, Class<T> clazz) {
        // A null or empty string returns null without parsing. The builders below use the result
        // without a null check.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        return Conversation.fromJson(jsonStr, clazz);
    }
    
    /**
     * 解析JSON数组为会话列表
     */
    public static <T extends Conversation<?, ?>> List<T> parseConversationStrings(List<String> jsonStrings, Class<T> clazz) {
        // This works like parseConversations, but the input is already strings, so no toString
        // step is needed.
        if (jsonStrings == null || jsonStrings.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(jsonStrings.size());
        for (int i = 0; i < jsonStrings.size(); i++) {
            T conversation = Conversation.fromJson(jsonStrings.get(i), clazz);
            if (ParamValidator.checkConversationEntity(conversation)) {
                result.add(conversation);
            }
        }
        return result;
    }

    
    /**
     * 解析会话实体列表为会话列表
     */
    public static <T extends Conversation<?, ?>> List<T> parseConversationItems(List<ConversationEntity> entities, Class<T> clazz) {
        // Each entity's originDataString is parsed back into the domain type, and invalid results
        // are dropped.
        if (entities == null || entities.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(entities.size());
        for (int i = 0; i < entities.size(); i++) {
            T conversation = Conversation.fromJson(entities.get(i).originDataString, clazz);
            if (ParamValidator.checkConversationEntity(conversation)) {
                result.add(conversation);
            }
        }
        return result;
    }

    
    /**
     * 解析消息状态列表
     */
    public static List<MessageStatusEntity> fromMsgStatusEntities(List<MessageRecord> list, long ownerId, long targetId) {
        // The same ownerId and targetId are passed to every record's conversion. Entities rejected
        // by checkMessageRecord are dropped.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<MessageStatusEntity> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            MessageStatusEntity entity = MessageStatusEntity.fromNWMsgStatusEntity(list.get(i), ownerId, targetId);
            if (ParamValidator.checkMessageRecord(entity)) {
                result.add(entity);
            }
        }
        return result;
    }
    
    /**
     * 收集所有消息ID
     */
    public static List<Long> messageIds(List<MessageEntity> list) {
        // The list must be non-null. Order and duplicate ids are kept.
        List<Long> result = new ArrayList<>();
        if (list.isEmpty()) {
            return result;
        }

        MessageEntity entity;
        Iterator<MessageEntity> it = list.iterator();
        while (it.hasNext()) {
            entity = it.next();
            result.add(entity.messageId);
        }
        return result;
    }

    
    /**
     * 收集消息ID和用户ID
     */
    public static <T extends ImMessage<?>> Pair<List<Long>, List<Long>> collectMessageAndUserIds(List<T> messages) {
        // The returned pair holds user ids first and message ids second, the reverse of the method
        // name. The message list must be non-null.
        BaseUserInfo userInfo;
        List<Long> userIds = new ArrayList<>();
        List<Long> messageIds = new ArrayList<>();
        if (messages.isEmpty()) {
            return new Pair<>(userIds, messageIds);
        }
        Iterator<T> it = messages.iterator();
        while (it.hasNext()) {
            T message = it.next();
            // Every message id is added, duplicates included. User ids are de-duplicated with a
            // linear contains check.
            messageIds.add(message.messageId);
            if (message.userInfo != null) {
                // The sender is read from the message into a DefaultUserInfo before its uid is
                // taken, and messages with no userInfo add no user id.
                userInfo = (DefaultUserInfo) BaseUserInfo.fromJsonUserInfo(message, DefaultUserInfo.class);
                if (userInfo != null && !userIds.contains(userInfo.uid)) {
                    userIds.add(userInfo.uid);
                }
            }
        }
        return new Pair<>(userIds, messageIds);
    }
    
    /**
     * 构建会话标识键
     */
    public static String buildKey(long targetId, int conversationType) {
        // Example: targetId 42 and conversationType 1 give "42_1".
        return targetId + "_" + conversationType;
    }


    /**
     * 创建本地消息对象
     */
    public static <T extends ImMessage<?>, C extends MessageContent> T createLocalMessage(Class<T> clazz, C content, int messageType, int conversationType, long targetId, long sequenceId) {
        long currentTime;
        // A stored message versionId of 0 means there is none, so the current time is used
        // instead. Example: with a clock of 5000, a stored 0 gives versionId 5000 and a stored
        // 3200 gives 3200. createTime and updateTime are always the clock value.
        long ownerId = ImCenter.getInstance().getUid();
        long currentTime2 = System.currentTimeMillis();
        long versionId = ImDatabaseManager.getInstance().getDao().queryMessageVersionId(ownerId, targetId, conversationType);
        if (versionId == 0) {
            currentTime = currentTime2;
        } else {
            currentTime = versionId;
        }
        // If instantiation fails, message stays null and null is returned, so callers must check
        // for it.
        ImMessage message = null;
        try {
            message = clazz.newInstance();
            message.contentType = messageType;
            message.conversationType = conversationType;
            message.extra = null;
            message.createTime = currentTime2;
            message.messageId = 0L;
            message.versionId = currentTime;
            message.isSender = true;
            message.ownerId = ImCenter.getInstance().getUid();
            message.sequenceId = sequenceId;
            // This builder sets status 0, while createOutgoingMessage sets 2; the other fields are
            // set the same way.
            message.status = 0;
            message.targetId = targetId;
            message.updateTime = currentTime2;
            message.content = content;
            message.userInfo = ImCenter.getInstance().getUserModel();
            message.isLocal = true;
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        }
        return (T) message;
    }
    
    /**
     * 创建包含用户信息的消息对象
     */
    public static <T extends ImMessage<?>> T createMessageWithUsers(Class<T> clazz, String text, List<BaseUserInfo> users, int messageType, int conversationType, int notifyType, long targetId, long sequenceId) {
        // The content can be null when reflection fails. It is still passed on, so the message is
        // built with null content.
        MessageContent content = newContentByType(messageType);

        if (content != null) {
            content.content = text;
            // The two type checks are independent. MemberChangeContent gets the users and
            // notifyType, and a FlutterMessageContent gets them through the parser only when
            // messageType is 35.
            if (content instanceof MemberChangeContent) {
                ((MemberChangeContent) content).users = users;
                ((MemberChangeContent) content).type = notifyType;
            }

            if (content instanceof FlutterMessageContent && messageType == 35) {
                MessageContentParser.fillUserContent((FlutterMessageContent) content, text, users, notifyType);
            }
        }

        return (T) createOutgoingMessage(clazz, content, messageType, conversationType, targetId, sequenceId);
    }
    
    /**
     * 加载并重置会话的消息状态
     */
    public static <T extends Conversation<?, ?>, C extends ImMessage> T loadAndResetConversation(Class<T> clazz, long targetId, int conversationType) {
        // No stored conversation for this owner, target and type means the method returns null.
        long ownerId = ImCenter.getInstance().getUid();
        try {
            ConversationEntity entity = ImDatabaseManager.getInstance().getDao().queryConversation(ownerId, targetId, conversationType);
            if (entity != null) {
                // parseConversation can return null. The next dereference then throws, and the
                // catch below turns that into a logged null result.
                Conversation conversation = parseConversation(entity.originDataString, clazz);
                // The last content is replaced with a fresh instance of its own class. This keeps
                // its runtime type but drops its data, and it needs a no-arg constructor.
                if (conversation.lasMsgContent != null) {
                    conversation.lasMsgContent = (MessageContent) conversation.lasMsgContent.getClass().newInstance();
                }
                conversation.lastMsgNickName = null;
                conversation.lastMsgSenderId = 0L;
                conversation.lastMsgId = 0L;
                conversation.unreadCount = 0;
                conversation.lastMsgRecalled = false;
                // The reset record is written back before returning, so the database and the
                // returned object agree.
                ConversationEntity dbItem = ConversationEntity.fromConversationItem(conversation);
                ImDatabaseManager.getInstance().getDao().updateConversation(dbItem);
                return (T) conversation;
            }
        } catch (Exception e) {
            IkLog.logError("NWIMSDK", e.toString());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 根据最后一条消息构建会话对象
     */
    public static <T extends Conversation<?, ?>, C extends ImMessage> T buildConversationFromLastMessage(Class<T> clazz, long msgUserId, long targetId, int conversationType) {
        Conversation conversation = null;
        // Messages are looked up by msgUserId and the current uid. With none found, the
        // conversation is reset through loadAndResetConversation instead.
        long currentUserId = ImCenter.getInstance().getUid();
        List<MessageEntity> messageList = ImDatabaseManager.getInstance().getDao().queryMessages(msgUserId, currentUserId);
        if (messageList.isEmpty() || messageList.size() <= 0) {
            return loadAndResetConversation(clazz, targetId, conversationType);
        }
        ConversationEntity convEntity = ImDatabaseManager.getInstance().getDao().queryConversation(currentUserId, targetId, conversationType);
        if (convEntity == null) {
            return null;
        }
        // The first entry of the DAO result is the one used as the last message, along with its
        // status row.
        MessageEntity lastMsgEntity = messageList.get(0);
        MessageStatusEntity statusEntity = ImDatabaseManager.getInstance().getDao().queryMessageStatus(lastMsgEntity.messageId);
        ImMessage lastMessage = ImMessage.fromJson(lastMsgEntity.originDataString, ImMessage.class);
        // A stored message that cannot be parsed makes the whole build return null.
        if (lastMessage == null) {
            return null;
        }
        // There is no try block here, unlike loadAndResetConversation, so a null parse or DAO
        // failure throws to the caller.
        conversation = parseConversation(convEntity.originDataString, clazz);
        // The delete status and unread count are cleared, and then the last-message fields are
        // copied from the message.
        conversation.delStatus = 0;
        conversation.unreadCount = 0;
        conversation.lastMsgId = lastMessage.messageId;
        conversation.lastMsgContentType = lastMessage.contentType;
        conversation.lasMsgContent = lastMessage.content;
        // The recall flag is true when a status row exists for that message and records a recall.
        conversation.lastMsgRecalled = statusEntity != null && statusEntity.recallStatus != 0;
        
        // The sender is looked up by the message's ownerId. If no user row exists, the sender id
        // and nickname keep their stored values.
        UserEntity userEntity = ImDatabaseManager.getInstance().getDao().queryUser(lastMessage.ownerId);

        if (userEntity != null) {
            conversation.lastMsgSenderId = userEntity.uid;
            conversation.lastMsgNickName = userEntity.nick;
        }

        conversation.isLastMsgLocal = lastMessage.isLocal;
        conversation.lastMsgStatus = lastMessage.status;
        return (T) conversation;
    }
    
    /**
     * 根据消息构建会话对象
     */
    public static <T extends Conversation<?, ?>, C extends ImMessage> T buildConversationFromMessage(Class<T> clazz, C message, SimpleUserInfo sender, SimpleUserInfo targetInfo) {
        // If a conversation is stored for the message's target and type, it is updated; otherwise
        // a new instance is created. Both paths fill the same last-message fields.
        Conversation conversation = null;
        long currentUserId = ImCenter.getInstance().getUid();
        try {
            ConversationEntity convEntity = ImDatabaseManager.getInstance().getDao().queryConversation(currentUserId, message.targetId, message.conversationType);
            if (convEntity != null) {
                conversation = parseConversation(convEntity.originDataString, clazz);
                // A versionId of 0 from queryConversationVersionId means there is none, so the
                // current time is used. Fields not set here, such as name, portrait and topSign,
                // keep their stored values.
                long versionId = ImDatabaseManager.getInstance().getDao().queryConversationVersionId(currentUserId, 0);
                long currentTime = System.currentTimeMillis();
                conversation.versionId = versionId == 0 ? currentTime : versionId;
                conversation.updateTime = System.currentTimeMillis();
                conversation.delStatus = 0;
                conversation.unreadCount = 0;
                conversation.lastMsgId = message.messageId;
                conversation.lastMsgContentType = message.contentType;
                conversation.lasMsgContent = message.content;
                // A null sender throws here. The catch below then returns the conversation as
                // filled so far: partly updated, or null if the message itself was null.
                conversation.lastMsgSenderId = sender.uid;
                conversation.lastMsgNickName = sender.nick;
                // The message is marked local with status 2, the same status value
                // createOutgoingMessage assigns.
                conversation.isLastMsgLocal = true;
                conversation.lastMsgStatus = 2;
                conversation.lastMsgRecalled = message.recallStatus != 0;
            } else {
                conversation = clazz.newInstance();
                conversation.targetId = message.targetId;
                conversation.conversationType = message.conversationType;
                conversation.updateTime = System.currentTimeMillis();
                conversation.delStatus = 0;
                conversation.unreadCount = 0;
                conversation.lastMsgId = message.messageId;
                conversation.lastMsgContentType = message.contentType;
                conversation.lasMsgContent = message.content;
                conversation.lastMsgSenderId = sender.uid;
                conversation.lastMsgNickName = sender.nick;
                conversation.isLastMsgLocal = true;
                conversation.lastMsgStatus = 2;
                conversation.lastMsgRecalled = message.recallStatus != 0;
                long versionId = ImDatabaseManager.getInstance().getDao().queryConversationVersionId(currentUserId, 0);
                long currentTime = System.currentTimeMillis();
                conversation.versionId = versionId == 0 ? currentTime : versionId;
                // targetInfo may be null, which leaves the name and portrait null. A new
                // conversation always starts in the normal group, with topSign 0.
                conversation.conversationName = targetInfo != null ? targetInfo.nick : null;
                conversation.conversationPortrait = targetInfo != null ? targetInfo.portrait : null;
                conversation.topSign = 0;
            }
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (NullPointerException ex4) {
            ex4.printStackTrace();
        }
        return (T) conversation;
    }
    
    /**
     * 创建包含扩展信息的消息对象
     */
    public static <T extends ImMessage<?>> T createExtendedMessage(Class<T> clazz, String text, String extra, int width, int height, int messageType, int conversationType, long targetId, long sequenceId) {
        // ImageContent gets the extend string and the size. FlutterMessageContent is filled
        // through the parser only when messageType is 2.
        MessageContent content = newContentByType(messageType);

        if (content != null) {
            content.content = text;
            if (content instanceof ImageContent) {
                ((ImageContent) content).extend = extra;
                ((ImageContent) content).width = width;
                ((ImageContent) content).height = height;
            }

            if (content instanceof FlutterMessageContent && messageType == 2) {
                MessageContentParser.fillImageContent((FlutterMessageContent) content, text, width, height, extra);
            }
        }

        return (T) createOutgoingMessage(clazz, content, messageType, conversationType, targetId, sequenceId);
    }
    
    /**
     * 创建文本消息
     */
    public static <T extends ImMessage<?>> T createTextMessage(Class<T> clazz, String text, int messageType, int conversationType, long targetId, long sequenceId) {
        MessageContent content = newContentByType(messageType);

        if (content != null) {
            content.content = text;
        }

        // This check sits outside the null check, but instanceof is false for null, so null
        // content skips the parser.
        if (content instanceof FlutterMessageContent && messageType == 1) {
            MessageContentParser.fillTextContent((FlutterMessageContent) content, text);
        }

        return (T) createOutgoingMessage(clazz, content, messageType, conversationType, targetId, sequenceId);
    }
    
    /**
     * 创建发送出去的消息对象
     */
    public static <T extends ImMessage<?>, C extends MessageContent> T createOutgoingMessage(Class<T> clazz, C content, int messageType, int conversationType, long targetId, long sequenceId) {
        // The timing rules match createLocalMessage, with the stored versionId reused when
        // non-zero and the clock otherwise. The difference is that status is set to 2 here instead
        // of 0.
        long currentTime;
        long ownerId = ImCenter.getInstance().getUid();
        long currentTime2 = System.currentTimeMillis();
        long versionId = ImDatabaseManager.getInstance().getDao().queryMessageVersionId(ownerId, targetId, conversationType);
        if (versionId == 0) {
            currentTime = currentTime2;
        } else {
            currentTime = versionId;
        }
        ImMessage message = null;
        try {
            message = clazz.newInstance();
            message.contentType = messageType;
            message.conversationType = conversationType;
            message.extra = null;
            message.createTime = currentTime2;
            message.messageId = 0L;
            message.versionId = currentTime;
            message.isSender = true;
            message.ownerId = ImCenter.getInstance().getUid();
            message.sequenceId = sequenceId;
            message.status = 2;
            message.targetId = targetId;
            message.updateTime = currentTime2;
            message.content = content;
            message.isLocal = true;
            message.userInfo = ImCenter.getInstance().getUserModel();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        }
        return (T) message;
    }
    
    /**
     * 创建包含时长的消息对象
     */
    public static <T extends ImMessage<?>> T createDurationMessage(Class<T> clazz, String text, double duration, String extra, int messageType, int conversationType, long targetId, long sequenceId) {
        // VoiceContent gets the duration and extend string. FlutterMessageContent is filled
        // through the parser only when messageType is 3.
        MessageContent content = newContentByType(messageType);

        if (content != null) {
            content.content = text;
            if (content instanceof VoiceContent) {
                ((VoiceContent) content).duration = duration;
                ((VoiceContent) content).extend = extra;
            }

            if (content instanceof FlutterMessageContent && messageType == 3) {
                MessageContentParser.fillAudioContent((FlutterMessageContent) content, text, duration, extra);
            }
        }

        return (T) createOutgoingMessage(clazz, content, messageType, conversationType, targetId, sequenceId);
    }
    
    /**
     * 解析网络响应数据
     */
    public static <T extends ImMessage<?>> T parseResponseData(RxNetResponse<T> response, Class<T> clazz) {
        // The response message is parsed as a JSON object and its "data" object is turned into
        // clazz. A missing or non-object "data", or text that is not JSON, throws. That exception
        // is logged, and the method returns null.
        String responseMsg = response.getMessage();
        JSONObject jsonObj2;
        T result = null;
        try {
            jsonObj2 = new JSONObject(responseMsg);
            result = ImMessage.fromJson(jsonObj2.optJSONObject("data").toString(), clazz);
        } catch (Exception e1) {
            e1.printStackTrace();
            IkLog.logError("NWIMSDK",e1.getMessage());
        }
        return result;
    }
    
    /**
     * 检查会话是否匹配
     */
    public static boolean matchesConversation(long targetId, int conversationType, JSONObject jsonObj) {
        // optLong and optInt return 0 for a missing key. So a JSON object without these keys
        // matches targetId 0 with conversationType 0, and a null object never matches.
        boolean matches = false;
        if (jsonObj != null) {
            long jsonTargetId = jsonObj.optLong("target_id");
            int jsonConvType = jsonObj.optInt("conversation_type");
            if (targetId == jsonTargetId && conversationType == jsonConvType) {
                matches = true;
            }
        }
        return matches;
    }
    
    /**
     * 丰富消息信息（添加用户信息和状态）
     */
    public static <T extends ImMessage<?>> List<T> enrichMessages(ConcurrentHashMap<Long, UserEntity> userMap, ConcurrentHashMap<Long, MessageStatusEntity> statusMap, List<T> messages) {
        // The messages are changed in place and the same list is returned. The user map is used
        // only when it is non-null and non-empty.
        for (ImMessage message : messages) {
            if (message.userInfo != null && userMap != null && !userMap.isEmpty()) {
                // The uid is read from the message's embedded user info. A matching row's
                // originDataString is parsed into the same runtime class as the current userInfo
                // and replaces it.
                DefaultUserInfo defaultUser = (DefaultUserInfo) BaseUserInfo.fromJsonUserInfo(message, DefaultUserInfo.class);
                UserEntity userEntity = defaultUser == null ? null : userMap.get(defaultUser.uid);
                if (userEntity != null && defaultUser.uid == userEntity.uid) {
                    message.userInfo = BaseUserInfo.fromJsonToObj(userEntity.originDataString, message.userInfo.getClass());
                }
            }

            if (statusMap != null && !statusMap.isEmpty()) {
                // The status row is found by messageId. Its recallStatus is copied, and its
                // createTime becomes the message's recallTime.
                MessageStatusEntity statusEntity = statusMap.get(message.messageId);
                if (statusEntity != null) {
                    message.recallStatus = statusEntity.recallStatus;
                    message.recallTime = statusEntity.createTime;
                }
            }
        }
        return messages;
    }
    
    /**
     * 判断第一个值是否小于第二个值
     */
    public static boolean isLessThan(long a, long b) {
        // This returns true only when a is strictly smaller, so equal values give false.
        return a < b;
    }
}
