/*
 * Static helpers that filter, map and merge lists of Conversation objects, and overwrite a
 * conversation's last-message fields from either the local message database or matching server
 * conversations. The merge and remove helpers change the passed lists and objects in place and
 * return the same list, while the filter and map helpers build new lists. fillLocalLastMessages
 * reads the database and parses JSON, so it is meant for a worker thread. It uses a
 * ConversationState flag to decide, per conversation, which source wins. Matching between lists is
 * by targetId equality through nested loops.
 */
package q.a.w.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import im.sdk.ImCenter;
import app.im.sdk.flutter.FlutterMessageContent;
import im.model.Conversation;
import app.im.model.MessageContent;
import app.im.conversation.ConversationDataUtils;
import app.core.im.conversation.state.ConversationState;
import app.im.chat2.MessageTypeRegistry;
import app.db.chat.entity.MessageEntity;
import app.json.Jsons;
import app.log.IkLog;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * 会话处理域中的工具集
 */
public class ConversationUtils {

    public static <T> List<T> filterBy(final List<T> list, final Mapper<T, Boolean> predicate) {
        // A null list gives an empty list rather than null. The predicate's Boolean is unboxed, so
        // the predicate must not return null.
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (final T item : list) {
            Boolean apply = predicate.call(item);
            if (apply) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * 按targetId合并会话：用server中的草稿覆盖local，
     * server中更新时间更晚时同步versionId与updateTime
     *
     * @param local  本地
     * @param server 服务端
     */
    public static <T extends Conversation<?, ?>> List<T> mergeConversations(List<T> local, List<T> server) {
        // Nested loops cost local size times server size, and every local entry sharing a server
        // targetId is updated, duplicates included. The draft is copied even when the server draft
        // is empty or null. Example: a local updateTime of 100 against a server value of 200 takes
        // the server versionId and updateTime; against a server value of 50, only the draft
        // changes.
        for (T serverConversation : server) {
            for (T l : local) {
                if (l.targetId == serverConversation.targetId) {
                    l.draft = serverConversation.draft;
                    if (l.updateTime < serverConversation.updateTime) {
                        l.versionId = serverConversation.versionId;
                        l.updateTime = serverConversation.updateTime;
                    }
                }
            }
        }
        return local;
    }

    public static <T extends Conversation<?, ?>> List<T> mergeDraftConversations(List<T> local, List<T> server) {
        for (T serverConversation : server) {
            for (T l : local) {
                // Unlike mergeConversations, a server entry with an empty or null draft leaves the
                // local draft and version untouched.
                if (l.targetId == serverConversation.targetId && !TextUtils.isEmpty(serverConversation.draft)) {
                    l.draft = serverConversation.draft;
                    if (l.updateTime < serverConversation.updateTime) {
                        l.versionId = serverConversation.versionId;
                        l.updateTime = serverConversation.updateTime;
                    }
                }
            }
        }
        return local;
    }

    public static <T extends Conversation<?, ?>> List<T> filterDrafts(final List<T> raw) {
        List<T> result = new ArrayList<>();
        // Keeps only conversations whose draft is non-empty, in input order; raw must not be null.
        for (final T item : raw) {
            if (!TextUtils.isEmpty(item.draft)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T extends Conversation<?, ?>> List<T> filterLastMsgLocal(final List<T> raw) {
        List<T> result = new ArrayList<>();
        for (final T item : raw) {
            // Keeps only conversations whose last message is flagged as local.
            if (item.isLastMsgLocal) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 从原始表中过滤掉过滤表中的那些会话
     */
    public static <T extends Conversation<?, ?>> List<T> removeConversations(List<T> raw, List<T> filter) {
        // Removes from raw, in place, every entry whose targetId appears in filter. raw must
        // support Iterator.remove, so an unmodifiable list would throw.
        for (T f : filter) {
            Iterator<T> iterator = raw.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                if (item.targetId == f.targetId) {
                    iterator.remove();
                }
            }
        }
        return raw;
    }

    public static <T, R> List<R> mapConversations(final List<T> list, final Mapper<T, R> mapper) {
        List<R> result = new ArrayList<>();
        // Null or empty input yields a new empty list. Otherwise the results keep input order,
        // including any null mapper results.
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (final T item : list) {
            final R call = mapper.call(item);
            result.add(call);
        }
        return result;
    }

    /**
     * 使用本地数据库中的最后一条消息来覆盖会话的显示,
     * （仅对状态中标记使用本地消息的会话生效）
     */
    @SuppressLint("WrongConstant")
    @WorkerThread
    public static <T extends Conversation<?, ?>> List<T> fillLocalLastMessages(final Map<T, ConversationState> stateMap, final List<T> serverConversations) {
        // uid and the user model are read once. A uid of zero or below skips the local database
        // path and sends every conversation to the server branch.
        final long uid = ImCenter.getInstance().getUid();
        final Object self = ImCenter.getInstance().getUserModel();
        // Iterates a snapshot of the map's keys, and that same list is returned. The result order
        // is therefore the map's key order, and serverConversations only supplies values.
        ArrayList<T> keys = new ArrayList<>(stateMap.keySet());
        for (final T conversation : keys) {
            final ConversationState state = stateMap.get(conversation);
            if (state != null && state.useLocalLastMsg && uid > 0) {
                final MessageEntity lastMessage = ImDatabaseManager
                        .getInstance()
                        .getDao()
                        .getLastMessage(uid, conversation.targetId, conversation.conversationType);

                // 确认这条消息不为空
                if (lastMessage == null || TextUtils.isEmpty(lastMessage.originDataString)) {
                    LogUtils.logDebug(String
                            .format("会话(%s)使用为空的本地消息, %s",
                                    conversation.targetId,
                                    conversation.hashCode()));
                    // With no usable local message, the last-message fields are reset to an empty
                    // entry of content type 1, and the conversation is no longer marked local.
                    conversation.lastMsgId = 0;
                    conversation.lastMsgContentType = 1;
                    conversation.lasMsgContent = ConversationDataUtils.newContentByType(1);
                    conversation.lastMsgSenderId = 0;
                    conversation.lastMsgNickName = "";
                    conversation.lastMsgStatus = 0;
                    conversation.isLastMsgLocal = false;
                    continue;
                }

                try {
                    long msgId = lastMessage.messageId;
                    boolean isLastMsgLocal = lastMessage.isLocal;
                    // originDataString holds the message as JSON. type, content, owner_id, status
                    // and user_info are read from it, with 0 or null standing in for missing keys.
                    final JSONObject rawObj = new JSONObject(lastMessage.originDataString);
                    int type = rawObj.optInt("type");
                    final JSONObject content = rawObj.optJSONObject("content");
                    long ownerId = rawObj.optLong("owner_id", 0);
                    String nickName = "";
                    // The sender nickname comes from the current user's model when owner_id equals
                    // uid, otherwise from the message's user_info object. A missing user_info
                    // throws, and the catch below logs it before any field of the conversation has
                    // changed.
                    if (ownerId == uid) {
                        //self
                        final String selfRawStr = Jsons.toJson(self);
                        if (!TextUtils.isEmpty(selfRawStr)) {
                            nickName = new JSONObject(selfRawStr).optString("nick", "");
                        }
                    } else {
                        //others
                        final JSONObject otherInfo = rawObj.optJSONObject("user_info");
                        nickName = otherInfo.optString("nick", "");
                    }
                    final int status = rawObj.optInt("status", 0);

                    // Fields are assigned from here on, so an exception while parsing content
                    // leaves the id and type already updated but the rest unchanged.
                    conversation.lastMsgId = msgId;
                    conversation.lastMsgContentType = type;
                    final Class<? extends MessageContent> messageContentClass = MessageTypeRegistry.getInstance().getMessageClass(type);
                    // Content is parsed only for a registered type with a content object.
                    // Otherwise a new content for the type is used.
                    if (messageContentClass != null && content != null) {
                        conversation.lasMsgContent = (MessageContent) Jsons.fromJsonType(content.toString(), messageContentClass);
                        final boolean isFlutterContent = conversation.lasMsgContent instanceof FlutterMessageContent;
                        if (isFlutterContent) {
                            // Flutter content keeps a raw map of its data. The map comes from the
                            // nested real_data_content_only_for_flutter object when present, and
                            // from the whole content object otherwise.
                            JSONObject flutterContentStr = content.optJSONObject("real_data_content_only_for_flutter");
                            if (flutterContentStr == null) {
                                flutterContentStr = content;
                            }
                            final HashMap realDataContent = Jsons.getGson().fromJson(flutterContentStr.toString(), HashMap.class);
                            ((FlutterMessageContent) conversation.lasMsgContent).realDataContent = realDataContent;
                        }

                    } else {
                        conversation.lasMsgContent = ConversationDataUtils.newContentByType(type);
                    }
                    conversation.lastMsgSenderId = ownerId;
                    conversation.lastMsgNickName = nickName;
                    conversation.lastMsgStatus = status;
                    conversation.isLastMsgLocal = isLastMsgLocal;
                    LogUtils
                            .logDebug(String.format("会话(%s)使用lastMsgType=%s  lastMsgContent=%s的本地消息",
                                    conversation.targetId,
                                    conversation.lastMsgContentType,
                                    conversation.lasMsgContent == null ? null : conversation.lasMsgContent.content));

                } catch (Exception e) {
                    // Any parse failure is logged, and the loop continues with the next
                    // conversation.
                    IkLog.logError(Preconditions.TAG, "with target override local last msg failed: " + e);
                }

            } else {

                // 如果不使用本地会话, 则使用从服务端会话中过滤的会话覆盖
                for (final T item : serverConversations) {
                    if (conversation.targetId == item.targetId) {
                        // The server copy wins only when its versionId is at least the local one,
                        // so equal versions still overwrite and a locally newer version is kept.
                        // Draft, unread count and other fields are not touched here.
                        if (conversation.versionId <= item.versionId) {
                            LogUtils
                                    .logDebug(String.format("本地会话内容修正: %s, %s --> %s",
                                            conversation.targetId,
                                            conversation.lasMsgContent == null ? null : conversation.lasMsgContent.content,
                                            item.lasMsgContent == null ? null : item.lasMsgContent.content));
                            conversation.lastMsgStatus = item.lastMsgStatus;
                            conversation.isLastMsgLocal = item.isLastMsgLocal;
                            conversation.lasMsgContent = item.lasMsgContent;
                            conversation.lastMsgContentType = item.lastMsgContentType;
                            conversation.lastMsgId = item.lastMsgId;
                            conversation.updateTime = item.updateTime;
                            conversation.versionId = item.versionId;
                            conversation.lastMsgNickName = item.lastMsgNickName;
                            conversation.lastMsgSenderId = item.lastMsgSenderId;
                        }

                    }
                }
            }
        }
        return keys;
    }

    public static <T extends Conversation<?, ?>> List<Long> extractTargetIds(final List<T> list) {
        List<Long> l = new ArrayList<>();
        for (final T item : list) {
            // Returns ids in list order, with duplicates kept.
            l.add(item.targetId);
        }
        return l;
    }

    /**
     * 模拟 Java 8 的一些函数集
     */
    public interface Mapper<T, R> {
        /**
         * Single-method function type used by filterBy and mapConversations so that lambdas can be
         * passed.
         */
        R call(T data);
    }

}
