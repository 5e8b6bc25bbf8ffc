/*
 * Builds the IM message HTTP requests and hands them to RequestSender. Each public method logs its
 * call, fills the fields of a nested request object, and returns RequestSender.send's Source,
 * typed by the result class it is given. The @RequestUrl key on each request class is what picks
 * the endpoint. Every send goes through realSendMessage: the typed helpers fix the type code (1
 * for text, 2 for image, 3 for voice, 35 for custom), sendMessage leaves the type to the caller
 * and unwraps ContentWrapper, and sendTextMessage first wraps its string in a MessageContent.
 */
package app.sdk.im.message;

import androidx.annotation.MaybeNull;

import app.sdk.im.api.model.ChatMessage;
import app.sdk.im.api.model.MessageUserInfo;
import app.sdk.im.api.model.RecallResult;
import app.sdk.im.api.wrapper.ContentWrapper;
import app.sdk.im.data.result.DeleteMessageResult;
import app.sdk.im.data.result.FirstScreenResult;
import app.sdk.im.data.result.MessageListResult;
import app.sdk.im.data.result.MessageStatusListResult;
import app.sdk.im.message.content.BaseImRequest;
import app.sdk.im.message.content.CustomContent;
import app.im.model.ImageContent;
import app.im.model.MessageContent;
import app.sdk.im.message.content.VoiceContent;
import app.sdk.log.SdkLog;
import app.sdk.net.config.annotation.RequestUrl;
import app.sdk.net.http.RequestSender;
import app.sdk.net.http.response.ApiResponse;
import async.Source;

/**
 * All methods are static and return the Source straight from RequestSender.send; none of them
 * subscribes to it or inspects the response.
 */
public class MessageApi {
    public static Source<ApiResponse<DeleteMessageResult>> deleteMessage(long target_id, long msgid, int conv_type, Object extra) {
        SdkLog.log("NWIMSDK", "The deleteMessage method is called");
        // The extra field is not declared in any nested request class, so it is inherited from
        // BaseImRequest; this request names its fields conv_type and msgid where the others use
        // conversation_type and msg_id.
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.target_id = target_id;
        request.msgid = msgid;
        request.conv_type = conv_type;
        request.extra = extra;
        return RequestSender.send(request, DeleteMessageResult.class);
    }

    public static Source<ApiResponse<FirstScreenResult>> getFirstScreen(int conversation_type, long target_id, Object extra) {
        SdkLog.log("NWIMSDK", "The getFistScreen method is called");
        // Unlike the list requests, the first-screen request carries no version_id, only the
        // conversation type, target and extra.
        FirstScreenRequest request = new FirstScreenRequest();
        request.conversation_type = conversation_type;
        request.target_id = target_id;
        request.extra = extra;
        return RequestSender.send(request, FirstScreenResult.class);
    }

    public static Source<ApiResponse<MessageListResult>> getHistoryMsgs(int conversation_type, long target_id, long version_id, Object extra) {
        SdkLog.log("NWIMSDK", "The getHistoryMsgs method is called");
        // HistoryListRequest and NewListRequest hold the same fields, so this method and
        // requestNewChatMsgs build identical bodies and differ only in the URL key.
        HistoryListRequest request = new HistoryListRequest();
        request.conversation_type = conversation_type;
        request.target_id = target_id;
        request.version_id = version_id;
        request.extra = extra;
        return RequestSender.send(request, MessageListResult.class);
    }

    public static Source<ApiResponse<MessageStatusListResult>> getMessageStatusList(long target_id, long version_id, int conversation_type) {
        SdkLog.log("NWIMSDK", "The recallMessage method is called");
        // No extra parameter is taken here, so the inherited extra field keeps whatever value
        // BaseImRequest gives it by default.
        MessageStatusListRequest request = new MessageStatusListRequest();
        request.target_id = target_id;
        request.version_id = version_id;
        request.conversation_type = conversation_type;
        return RequestSender.send(request, MessageStatusListResult.class);
    }

    public static <T extends ChatMessage<?>> Source<ApiResponse<T>> realSendMessage(Object content, int type, long target_id,
            int conversation_type, long seq_id, @MaybeNull Object extra, @MaybeNull MessageUserInfo sender_info,
            @MaybeNull MessageUserInfo receive_info, Class<T> messageClass) {
        SdkLog.log("NWIMSDK", "The realSendMessage method is called");
        // The content object is placed on the request as given, and the response is parsed into
        // the caller's messageClass; extra, sender_info and receive_info may each be null.
        SendRequest request = new SendRequest();
        request.content = content;
        request.type = type;
        request.conversation_type = conversation_type;
        request.seq_id = seq_id;
        request.target_id = target_id;
        request.extra = extra;
        request.sender_info = sender_info;
        request.receive_info = receive_info;
        return RequestSender.send(request, messageClass);
    }

    public static Source<ApiResponse<RecallResult>> recallMessage(long target_id, long msg_id, int conversation_type, Object extra) {
        SdkLog.log("NWIMSDK", "The recallMessage method is called");
        WithdrawRequest request = new WithdrawRequest();
        request.target_id = target_id;
        request.msg_id = msg_id;
        request.conversation_type = conversation_type;
        request.extra = extra;
        return RequestSender.send(request, RecallResult.class);
    }

    public static Source<ApiResponse<MessageListResult>> requestNewChatMsgs(int conversation_type, long target_id, long version_id, Object extra) {
        SdkLog.log("NWIMSDK", "The requestNewChatMsgs method is called");
        // version_id is passed through as given; pairing it with the NEW_LIST key instead of
        // HISTORY_LIST is the only difference from getHistoryMsgs.
        NewListRequest request = new NewListRequest();
        request.conversation_type = conversation_type;
        request.target_id = target_id;
        request.version_id = version_id;
        request.extra = extra;
        return RequestSender.send(request, MessageListResult.class);
    }

    public static <T extends ChatMessage<?>, C extends MessageContent> Source<ApiResponse<T>> sendMessage(C content, int type, long targetId,
            int conversationType, long seqId, @MaybeNull Object extra, @MaybeNull MessageUserInfo senderInfo,
            @MaybeNull MessageUserInfo receiveInfo, Class<T> messageClass) {
        // Wrapped content is sent as its underlying data
        return realSendMessage(content instanceof ContentWrapper ? ((ContentWrapper) content).realDataContent : content, type,
                targetId, conversationType, seqId, extra, senderInfo, receiveInfo, messageClass);
    }

    public static <T extends ChatMessage<?>> Source<ApiResponse<T>> sendImageMessage(ImageContent content, long targetId,
            int conversationType, long seqId, @MaybeNull Object extra, @MaybeNull MessageUserInfo senderInfo,
            @MaybeNull MessageUserInfo receiveInfo, Class<T> messageClass) {
        // The content goes out as it is with type 2; nothing is unwrapped, unlike in sendMessage.
        return realSendMessage(content, 2, targetId, conversationType, seqId, extra, senderInfo, receiveInfo, messageClass);
    }

    public static <T extends ChatMessage<?>> Source<ApiResponse<T>> sendCustomMessage(CustomContent content, long targetId,
            int conversationType, long seqId, @MaybeNull Object extra, @MaybeNull MessageUserInfo senderInfo,
            @MaybeNull MessageUserInfo receiveInfo, Class<T> messageClass) {
        // Fixes type code 35 and sends the CustomContent unchanged.
        return realSendMessage(content, 35, targetId, conversationType, seqId, extra, senderInfo, receiveInfo, messageClass);
    }

    public static <T extends ChatMessage<?>> Source<ApiResponse<T>> sendTextMessage(String content, long targetId,
            int conversationType, long seqId, @MaybeNull Object extra, @MaybeNull MessageUserInfo senderInfo,
            @MaybeNull MessageUserInfo receiveInfo, Class<T> messageClass) {
        // The string is wrapped in a new MessageContent with only its content field set, and that
        // object becomes the body content with type 1.
        MessageContent textContent = new MessageContent();
        textContent.content = content;
        return realSendMessage(textContent, 1, targetId, conversationType, seqId, extra, senderInfo, receiveInfo, messageClass);
    }

    public static <T extends ChatMessage<?>> Source<ApiResponse<T>> sendVoiceMessage(VoiceContent content, long targetId,
            int conversationType, long seqId, @MaybeNull Object extra, @MaybeNull MessageUserInfo senderInfo,
            @MaybeNull MessageUserInfo receiveInfo, Class<T> messageClass) {
        // Fixes type code 3 and sends the VoiceContent unchanged.
        return realSendMessage(content, 3, targetId, conversationType, seqId, extra, senderInfo, receiveInfo, messageClass);
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_MSG_STATUS_LIST")
    public static class MessageStatusListRequest extends BaseImRequest {
        public int conversation_type;
        public long target_id;
        public long version_id;

        public MessageStatusListRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_WITHDRAW")
    public static class WithdrawRequest extends BaseImRequest {
        public int conversation_type;
        public long msg_id;
        public long target_id;

        public WithdrawRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_DELETE_MSG")
    public static class DeleteMessageRequest extends BaseImRequest {
        public int conv_type;
        public long msgid;
        public long target_id;

        public DeleteMessageRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_NEW_LIST")
    public static class NewListRequest extends BaseImRequest {
        public int conversation_type;
        public long target_id;
        public long version_id;

        public NewListRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_HISTORY_LIST")
    public static class HistoryListRequest extends BaseImRequest {
        public int conversation_type;
        public long target_id;
        public long version_id;

        public HistoryListRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_FIRST_SCREEN")
    public static class FirstScreenRequest extends BaseImRequest {
        public int conversation_type;
        public long target_id;

        public FirstScreenRequest() {}
    }

    @RequestUrl(urlKey = "IMCENTER_MESSAGE_V2_SEND")
    public static class SendRequest extends BaseImRequest {
        public Object content;
        public int conversation_type;
        public MessageUserInfo receive_info;
        public int remind_type;
        public MessageUserInfo sender_info;
        public long seq_id;
        public long target_id;
        public int type;

        public SendRequest() {}
    }
}
