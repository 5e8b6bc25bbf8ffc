/*
 * Builds the message requests of one conversation and hands each to RxRequests.requestAlt, which
 * answers with an Observable of RxNetResponse typed by the class passed in. Every public method
 * fills one request class, whose RequestUrl annotation names its url key, with the target id and
 * conversation type; all but recallMessage also pass on the optional extra object. The four send
 * methods differ only in the content object and the numeric type code they give sendMessage. The
 * first-screen, newer and older page requests all answer with MessageListResult.
 */
package app.im.api2;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.http.rx.RxRequests;
import app.im.model.VoiceContent;
import app.im.model.ImageContent;
import app.im.model.MemberChangeContent;
import app.im.model.MessageContent;
import app.im.model.MessageEnvelope;
import app.im.recall.model.RecallStatusResult;
import app.log.IkLog;
import app.net.model.RxNetResponse;
import app.request.RequestUrl;
import im.model.BaseUserInfo;
import im.model.ImMessage;
import im.model.MessageRecord;
import rx.Observable;

/**
 * Message requests of the open chat on the IMCENTER_MESSAGE_V2_* url keys (MessageApiKeys): send,
 * first screen, new and history pages, status (recall) list, withdraw and delete. Built like
 * ConversationApi: one MessageEnvelope request class per key, answered through RxRequests.
 */
public class MessageRequests {

    /** A page of messages as the server stores them, newest version first. */
    public static class MessageListResult {
        /**
         * Each message stays raw JSON rather than a model class, so it can go straight to
         * MessageEntity.fromJson. That method reads msg_id, seq_id, version_id and the other key
         * fields and keeps the rest as text.
         */
        @SerializedName("message_list")
        public List<JsonElement> messageList;
        @SerializedName("has_more")
        public boolean hasMore;
    }

    /**
     * Wraps the text in a fresh MessageContent and sends it with type code 1. The other send
     * methods take a ready content object instead and pass 2, 3 or 35.
     */
    public static <T extends ImMessage<?>> Observable<RxNetResponse<T>> sendTextMessage(String text, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz) {
        MessageContent content = new MessageContent();
        content.content = text;
        return sendMessage(content, 1, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
    }

    public static <T extends ImMessage<?>> Observable<RxNetResponse<T>> sendImageMessage(ImageContent content, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz) {
        return sendMessage(content, 2, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
    }

    public static <T extends ImMessage<?>> Observable<RxNetResponse<T>> sendAudioMessage(VoiceContent content, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz) {
        return sendMessage(content, 3, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
    }

    public static <T extends ImMessage<?>> Observable<RxNetResponse<T>> sendCardMessage(MemberChangeContent content, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz) {
        return sendMessage(content, 35, targetId, conversationType, sequenceId, extra, sendUser, resUser, clazz);
    }

    /**
     * ImageContent, VoiceContent and MemberChangeContent are all passed here as C, so each is a
     * MessageContent subtype. sequenceId goes out as seq_id, and sendUser, resUser and extra may
     * be null and are set on the request as given.
     */
    public static <T extends ImMessage<?>, C extends MessageContent> Observable<RxNetResponse<T>> sendMessage(C content, int contentType, long targetId, int conversationType, long sequenceId, @Nullable Object extra, @Nullable BaseUserInfo sendUser, @Nullable BaseUserInfo resUser, Class<T> clazz) {
        IkLog.logInfo("NWIMSDK", "The sendMessage method is called");
        SendRequest request = new SendRequest();
        request.target_id = targetId;
        request.conversation_type = conversationType;
        request.seq_id = sequenceId;
        request.type = contentType;
        request.content = content;
        request.sender_info = sendUser;
        request.receiver_info = resUser;
        request.extra = extra;
        // clazz fixes the response type, so each caller gets back its own ImMessage subclass for
        // the sent message.
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * Sends no version_id, unlike the two paged calls, yet its answer has the same
     * MessageListResult shape.
     */
    public static Observable<RxNetResponse<MessageListResult>> getFirstScreen(int conversationType, long targetId, @Nullable Object extra) {
        FirstScreenRequest request = new FirstScreenRequest();
        request.target_id = targetId;
        request.conversation_type = conversationType;
        request.extra = extra;
        return RxRequests.requestAlt(request, MessageListResult.class);
    }

    /** Messages newer than versionId. */
    public static Observable<RxNetResponse<MessageListResult>> requestNewChatMsgs(int conversationType, long targetId, long versionId, @Nullable Object extra) {
        NewListRequest request = new NewListRequest();
        request.target_id = targetId;
        request.conversation_type = conversationType;
        request.version_id = versionId;
        request.extra = extra;
        return RxRequests.requestAlt(request, MessageListResult.class);
    }

    /** Messages older than versionId. */
    public static Observable<RxNetResponse<MessageListResult>> getHistoryMsgs(int conversationType, long targetId, long versionId, @Nullable Object extra) {
        // Only the url key separates this from requestNewChatMsgs: both send target_id,
        // conversation_type and version_id filled the same way.
        HistoryListRequest request = new HistoryListRequest();
        request.target_id = targetId;
        request.conversation_type = conversationType;
        request.version_id = versionId;
        request.extra = extra;
        return RxRequests.requestAlt(request, MessageListResult.class);
    }

    /** Status (recall) changes of a conversation after the status version seq. */
    public static Observable<RxNetResponse<RecallStatusResult>> recallMessage(long targetId, long seq, int conversationType) {
        // seq is sent as version_id under the status list key, and no extra is set, unlike every
        // other request here.
        StatusListRequest request = new StatusListRequest();
        request.target_id = targetId;
        request.conversation_type = conversationType;
        request.version_id = seq;
        return RxRequests.requestAlt(request, RecallStatusResult.class);
    }

    public static Observable<RxNetResponse<MessageRecord>> withdrawMessage(long targetId, long messageId, int conversationType, @Nullable Object extra) {
        WithdrawRequest request = new WithdrawRequest();
        request.target_id = targetId;
        request.msg_id = messageId;
        request.conversation_type = conversationType;
        request.extra = extra;
        // The answer is a MessageRecord, the type MessageStatusEntity.fromNWMsgStatusEntity turns
        // into a message_status row with its recallStatus and versionId.
        return RxRequests.requestAlt(request, MessageRecord.class);
    }

    public static Observable<RxNetResponse<JsonElement>> deleteMessage(long targetId, long messageId, int conversationType, @Nullable Object extra) {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.target_id = targetId;
        request.msg_id = messageId;
        request.conversation_type = conversationType;
        request.extra = extra;
        // The answer is kept as a raw JsonElement, so no particular body shape is expected back
        // from a delete.
        return RxRequests.requestAlt(request, JsonElement.class);
    }

    /**
     * extra is not declared here or in any other request class, so it comes from MessageEnvelope.
     * Field names are the snake_case keys themselves, with no SerializedName as MessageListResult
     * uses.
     */
    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_SEND)
    public static class SendRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
        public long seq_id;
        public int type;
        public MessageContent content;
        public BaseUserInfo sender_info;
        public BaseUserInfo receiver_info;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_FIRST_SCREEN)
    public static class FirstScreenRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
    }

    /**
     * NewListRequest, HistoryListRequest and StatusListRequest carry identical fields and differ
     * only in their url keys.
     */
    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_NEW_LIST)
    public static class NewListRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
        public long version_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_HISTORY_LIST)
    public static class HistoryListRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
        public long version_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_MSG_STATUS_LIST)
    public static class StatusListRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
        public long version_id;
    }

    /**
     * WithdrawRequest and DeleteMessageRequest likewise share the same three fields and differ
     * only in their url keys.
     */
    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_WITHDRAW)
    public static class WithdrawRequest extends MessageEnvelope {
        public long target_id;
        public long msg_id;
        public int conversation_type;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_DELETE_MSG)
    public static class DeleteMessageRequest extends MessageEnvelope {
        public long target_id;
        public long msg_id;
        public int conversation_type;
    }
}
