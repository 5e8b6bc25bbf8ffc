/*
 * Routes SDK log messages to IkLog under the Preconditions TAG, first dropping empty input and
 * splitting any text over 10,000 characters into ordered chunks. Debug output is emitted only
 * while ImCenter reports full debug logging. The lazy variant defers building the text until that
 * check passes, which logConversations relies on to avoid formatting whole lists.
 * logLocalConversations reads the current user's stored conversations on the io scheduler, drops
 * unusable rows, parses each row's JSON back into a Conversation and logs the result.
 */
package q.a.w.util;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import im.sdk.ImCenter;
import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.DefaultUserInfo;
import app.db.chat.entity.ConversationEntity;
import app.json.Jsons;
import app.log.IkLog;
import rx.Observable;
import rx.schedulers.Schedulers;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * 专用于业务类日志操作的工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogUtils {

    /**
     * 分段传递限制
     */
    public static final int MAX_LOG_CHUNK_LENGTH = 10 * 1000;

    /**
     * Error, info and warn messages are logged regardless of the debug flag; only logDebug and
     * logDebugLazy consult it.
     */
    public static void logError(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Each chunk becomes its own log entry, and empty chunks are skipped.
        final String[] messages = splitForLog(message);
        for (String rawLog : messages) {
            if (!TextUtils.isEmpty(rawLog)) {
                IkLog.logError(Preconditions.TAG, rawLog);
            }
        }
    }

    public static void logInfo(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final String[] messages = splitForLog(message);
        for (String rawLog : messages) {
            if (!TextUtils.isEmpty(rawLog)) {
                IkLog.logInfo(Preconditions.TAG, rawLog);
            }
        }
    }

    /**
     * 切割日志，处理校验等细节
     */
    public static String[] splitForLog(String message) {
        if (message == null) {
            return new String[0];
        }
        final int size = message.length();
        if (size <= MAX_LOG_CHUNK_LENGTH) {
            return new String[]{message};
        }
        // Ceiling division. Example: 25,000 characters give 3 chunks covering 0 to 10,000, 10,000
        // to 20,000 and 20,000 to 25,000.
        final int arraySize = (size + (MAX_LOG_CHUNK_LENGTH - 1)) / MAX_LOG_CHUNK_LENGTH;
        final String[] result = new String[arraySize];
        int slicedChunkIndex = 0;
        int startIndex = 0;
        int endIndex = MAX_LOG_CHUNK_LENGTH;
        while (slicedChunkIndex < arraySize) {
            final String subString = message.substring(startIndex, endIndex);
            result[slicedChunkIndex] = subString;
            startIndex = endIndex;
            endIndex = startIndex + MAX_LOG_CHUNK_LENGTH;
            // Clamping keeps the final substring inside the message, so the last chunk may be
            // shorter than the limit.
            endIndex = Math.min(endIndex, size);
            slicedChunkIndex++;
        }

        return result;
    }

    public static void logDebug(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The flag is checked before splitting, so nothing is done when full debug logging is off.
        if (ImCenter.getInstance().isFullDebugLog()) {
            final String[] messages = splitForLog(message);
            for (String rawLog : messages) {
                if (!TextUtils.isEmpty(rawLog)) {
                    IkLog.logDebug(Preconditions.TAG, rawLog);
                }
            }
        }
    }

    public static void logDebugLazy(StringSupplier supplier) {
        if (supplier == null) {
            return;
        }
        if (ImCenter.getInstance().isFullDebugLog()) {
            // The supplier is called only when full debug logging is on, so expensive message
            // building costs nothing otherwise.
            String message = supplier.get();
            if (TextUtils.isEmpty(message)) {
                return;
            }
            final String[] messages = splitForLog(message);
            for (String rawLog : messages) {
                if (!TextUtils.isEmpty(rawLog)) {
                    IkLog.logDebug(Preconditions.TAG, rawLog);
                }
            }
        }
    }

    public static void logWarn(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final String[] messages = splitForLog(message);
        for (String rawLog : messages) {
            if (!TextUtils.isEmpty(rawLog)) {
                IkLog.logWarn(Preconditions.TAG, rawLog);
            }
        }
    }


    public static void logConversations(final String title, final List conversations) {
        logDebugLazy(() -> {
            StringBuilder res = new StringBuilder(String.format("%s：\n", title));
            // Non-Conversation items are skipped silently; each Conversation adds one line with
            // its key fields and hashCode.
            for (final Object item : conversations) {
                if (item instanceof Conversation<?, ?>) {
                    Conversation<?, ?> conversation = (Conversation<?, ?>) item;
                    String name = conversation.conversationName;
                    final long targetId = conversation.targetId;
                    final int type = conversation.conversationType;
                    final int delStatus = conversation.delStatus;
                    final int unreadCount = conversation.unreadCount;
                    final long versionId = conversation.versionId;
                    long updateTime = conversation.updateTime;
                    final int topSign = conversation.topSign;
                    int notificationStatus = conversation.notificationStatus;
                    final String lastContent = conversation.lasMsgContent == null ? null : conversation.lasMsgContent.content;

                    String format = String.format(" {name: %s, targetId: %s, type: %s, delStatus: %s, unreadCount: %s," +
                                    " versionId: %s, updateTime: %s, notifyStatus: %s, topSign: %s ,lastMsgContent: %s, hash: %s }, \n",
                            name, targetId, type, delStatus, unreadCount,
                            versionId, updateTime, notificationStatus, topSign, lastContent, (long) item.hashCode());
                    res.append(format);
                }
            }
            return res.toString();
        });

    }

    public static <T extends BaseUserInfo> void logLocalConversations(final long uid) {
        // Checked up front so the database is not read at all when full debug logging is off.
        if (!ImCenter.getInstance().isFullDebugLog()) {
            return;
        }
        Observable
                .<List<ConversationEntity>>create(subscriber ->
                        subscriber.onNext(ImDatabaseManager.getInstance().getDao()
                                .getConversationsByUid(uid)))
                .subscribeOn(Schedulers.io())
                .filter(conversationEntities -> {
                    // A null or empty result logs a note and stops the chain, so nothing is
                    // printed for a user without stored conversations.
                    boolean hasData = conversationEntities != null && !conversationEntities.isEmpty();
                    if (!hasData) {
                        logDebug(uid + ", 该用户在DB没有任何会话");
                    }
                    return hasData;
                })
                .map(conversationEntities -> {
                    // Conversion and logging run on the io thread chosen above, and an error
                    // anywhere in the chain is logged through logDebug.
                    ArrayList<Conversation<Object, DefaultUserInfo>> result = new ArrayList<>();
                    for (final ConversationEntity entity : conversationEntities) {
                        if (entity == null) {
                            continue;
                        }

                        // Rows with targetId 0 or versionId 0 are logged individually and left out
                        // of the printed list.
                        if (entity.targetId == 0) {
                            logDebug("在DB发现targetId=0的会话:  " + Jsons.toJson(entity));
                            continue;
                        }

                        if (entity.versionId == 0) {
                            logDebug("在DB发现versionId=0的会话:  " + Jsons.toJson(entity));
                            continue;
                        }

                        TypeToken<?> conversationTypeToken = TypeToken.getParameterized(Conversation.class, Object.class, DefaultUserInfo.class);

                        // Each row's originDataString is parsed as Conversation<Object,
                        // DefaultUserInfo>, and rows that do not yield a Conversation are dropped.
                        Object rightConversation = Jsons.fromJsonType(entity.originDataString, conversationTypeToken.getType());
                        if (rightConversation instanceof Conversation<?, ?>) {
                            result.add((Conversation<Object, DefaultUserInfo>) rightConversation);
                        }

                    }
                    return result;
                })
                .subscribe(list -> LogUtils.logConversations("打印本地DB中的会话: ", list),
                        error -> LogUtils.logDebug("打印DB会话日志时出错: " + error));
    }


    /**
     * Deferred message source for logDebugLazy; it may return null or empty to log nothing.
     */
    public interface StringSupplier {
        String get();
    }

}
