/*
 * Guards conversation and message API inputs and logs any value it rejects. Two return conventions
 * sit side by side. The parameter checks (target, notification status, top sign, message id,
 * draft, target-or-fail) return true when the input is invalid. The entity checks (conversations,
 * message records, messages) return true when it is valid. Most parameter checks start with
 * checkTarget, so a bad target is logged there and again by the caller.
 */
package app.im.conversation;

import android.text.TextUtils;

import app.json.Jsons;

import app.log.IkLog;

import app.im.sdk.callback.MessageCallback;

import im.model.Conversation;

import im.model.ImMessage;

import app.db.chat.entity.ConversationEntity;

import app.db.chat.entity.MessageEntity;

import app.db.chat.entity.MessageStatusEntity;

public class ParamValidator {
    public static boolean checkNotificationStatus(long targetId, int conversationType, long notificationStatus) {
        // Only 0 and 1 are accepted. For example, targetId 5, type 1 and status 2 give invalid =
        // true.
        boolean invalid = checkTarget(targetId, conversationType) || (notificationStatus != 0 && notificationStatus != 1);
        if (invalid) {
            IkLog.logError("NWIMSDK", "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f invalid parameters! notificationStatus = %s", notificationStatus);
        }
        return invalid;
    }

    public static boolean checkTopSign(long targetId, int conversationType, long topSign) {
        boolean invalid = checkTarget(targetId, conversationType) || (topSign != 0 && topSign != 1);
        if (invalid) {
            IkLog.logError("NWIMSDK", "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f invalid parameters! topSign = %s", topSign);
        }
        return invalid;
    }

    /**
     * Accepts a conversation only when it is non-null and its versionId is positive. A non-null
     * conversation that is rejected is written to the error log as JSON.
     */
    public static <T extends Conversation<?, ?>> boolean checkConversationEntity(T conversation) {
        if (conversation == null || conversation.versionId <= 0) {
            if (conversation != null) {
                IkLog.logError("NWIMSDK", "[Conversations] 会话原始数据:" + Jsons.toJson(conversation));
            }

            return false;
        }

        return true;
    }

    /**
     * Applies the same rule as checkConversationEntity to the stored ConversationEntity form.
     */
    public static boolean checkConversation(ConversationEntity conversation) {
        if (conversation == null || conversation.versionId <= 0) {
            if (conversation != null) {
                IkLog.logError("NWIMSDK", "[Conversations] 会话原始数据:" + Jsons.toJson(conversation));
            }

            return false;
        }

        return true;
    }

    public static <T extends ImMessage<?>> boolean checkTarget(long targetId, int conversationType) {
        // Valid only when targetId is positive and conversationType is 1 or 2. For example,
        // targetId 7 with type 3 logs and returns true.
        boolean valid = targetId > 0 && (conversationType == 1 || conversationType == 2);
        if (!valid) {
            IkLog.logError("NWIMSDK", "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f invalid parameters! targetId = %s ,conversationType = %s", targetId, conversationType);
        }
        return !valid;
    }

    public static boolean checkMessageId(long targetId, int conversationType, long messageId) {
        boolean invalid = checkTarget(targetId, conversationType) ||  messageId <= 0;
        if (invalid) {
            IkLog.logError("NWIMSDK", "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f invalid parameters! messageId = %s", messageId);
        }
        return invalid;
    }

    public static boolean checkMessageRecord(MessageStatusEntity record) {
        // Message records also need a positive messageId. For example, versionId 3 with messageId
        // 0 returns false and logs the record.
        if (record == null || record.versionId <= 0 || record.messageId <= 0) {
            if (record != null) {
                IkLog.logError("NWIMSDK", "[msg] 消息原始数据:" + Jsons.toJson(record));
            }
            return false;
        }
        return true;
    }

    public static <T extends ImMessage<?>> boolean checkMessageBase(T messageBase) {
        // Uses the same rule as checkMessageRecord: non-null, with a positive versionId and a
        // positive messageId.
        if (messageBase == null || messageBase.versionId <= 0 || messageBase.messageId <= 0) {
            if (messageBase != null) {
                IkLog.logError("NWIMSDK", "[msg] 消息原始数据:" + Jsons.toJson(messageBase));
            }
            return false;
        }
        return true;
    }

    public static boolean checkMessageEntity(MessageEntity messageEntity) {
        // Applies the same versionId and messageId rule to the stored MessageEntity form.
        if (messageEntity == null || messageEntity.versionId <= 0 || messageEntity.messageId <= 0) {
            if (messageEntity != null) {
                IkLog.logError("NWIMSDK", "[msg] 消息原始数据:" + Jsons.toJson(messageEntity));
            }
            return false;
        }
        return true;
    }

    public static <T extends ImMessage<?>> boolean checkTargetOrFail(long targetId, int conversationType, MessageCallback<T> messageCallback, T message) {
        boolean invalid = checkTarget(targetId, conversationType);
        if (invalid) {
            // Reports the failure to the callback with code -1001 and the given message.
            // messageCallback must be non-null whenever the target is invalid.
            messageCallback.onMessageFailure(-1001, "invalid parameters", message);
        }
        return invalid;
    }

    public static boolean checkDraft(long targetId, int conversationType, String draft) {
        // TextUtils.isEmpty counts both null and zero-length drafts as invalid.
        boolean invalid = checkTarget(targetId, conversationType) ||  TextUtils.isEmpty(draft);
        if (invalid) {
            IkLog.logError("NWIMSDK", "\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f\u26a0\ufe0f invalid parameters! draft = %s", draft);
        }
        return invalid;
    }
}
