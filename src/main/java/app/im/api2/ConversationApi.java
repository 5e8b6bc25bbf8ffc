/*
 * Wraps the conversation endpoints of the IM service as RxJava calls. Each static method logs its
 * call under the NWIMSDK tag, creates a new request object, copies the caller's values into that
 * object's public fields, and passes it to RxRequests.requestAlt together with the class the
 * response is read into. The nested request classes extend MessageEnvelope, which supplies the
 * extra field every method sets. Each class's RequestUrl annotation names the MessageApiKeys entry
 * that selects its endpoint. No state is shared between calls, so the methods need no particular
 * order.
 */
package app.im.api2;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.request.RequestUrl;
import app.http.rx.RxRequests;
import app.net.model.RxNetResponse;
import app.im.model.MessageEnvelope;
import app.im.model.TargetInfo;
import app.sdk.im.conversation.result.ConversationListResult;
import im.model.Conversation;
import im.model.ExtraFriendWrapper;
import im.model.ExtraGroupWrapper;
import im.model.ExtraMessageWrapper;
import im.model.ExtraSyncWrapper;
import im.model.UnreadCountInfo;
import im.model.UnreadInfo;
import im.message.model.ConversationMessage;
import im.message.model.ReadConversationMessage;
import im.message.model.TopMessage;
import app.sdk.im.message.model.param.UnreadCountMessage;
import app.log.IkLog;
import rx.Observable;

public class ConversationApi {
    /**
     * 获取首屏会话列表
     */
    public static Observable<RxNetResponse<ConversationListResult>> getFirstScreen(Object extra) {
        IkLog.logInfo("NWIMSDK", "The getFirstScreen method is called");
        // The first-screen request declares no fields of its own, so the inherited extra is the
        // only value set on it.
        FirstScreenRequest request = new FirstScreenRequest();
        request.extra = extra;
        return RxRequests.requestAlt(request, ConversationListResult.class);
    }

    /**
     * 请求最新会话列表
     */
    public static Observable<RxNetResponse<ConversationListResult>> requestNewConversations(long topVersion, long version, Object extra) {
        IkLog.logInfo("NWIMSDK", "The requestNewConversations method is called");
        NewConversationRequest request = new NewConversationRequest();
        // topVersion and version are forwarded unchanged as top_version_id and version_id.
        // getHistoryConversations fills the same pair and differs only in the endpoint key of its
        // request class.
        request.top_version_id = topVersion;
        request.version_id = version;
        request.extra = extra;
        return RxRequests.requestAlt(request, ConversationListResult.class);
    }

    /**
     * 分页查询历史会话列表
     */
    public static Observable<RxNetResponse<ConversationListResult>> getHistoryConversations(long topVersion, long version, Object extra) {
        IkLog.logInfo("NWIMSDK", "The getHistoryConversations method is called");
        HistoryConversationRequest request = new HistoryConversationRequest();
        // The same two version values as in requestNewConversations, here used for paging back
        // through older conversations.
        request.top_version_id = topVersion;
        request.version_id = version;
        request.extra = extra;
        return RxRequests.requestAlt(request, ConversationListResult.class);
    }

    /**
     * 删除一条会话
     */
    public static <T extends ExtraFriendWrapper<?>> Observable<RxNetResponse<T>> deleteConversation(ConversationMessage message, Class<T> clazz) {
        IkLog.logInfo("NWIMSDK", "The deleteConversation method is called");
        DeleteConversationRequest request = new DeleteConversationRequest();
        // message must not be null, because its extra, conversationType and targetId are read
        // directly. The reply is parsed into whichever ExtraFriendWrapper subtype the caller
        // passes as clazz.
        request.extra = message.extra;
        request.conversation_type = message.conversationType;
        request.target_id = message.targetId;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 将某会话设置为全部已读
     */
    public static <T extends ExtraSyncWrapper<?>> Observable<RxNetResponse<T>> makeConversationRead(ReadConversationMessage message, Class<T> clazz) {
        IkLog.logInfo("NWIMSDK", "The makConversationRead method is called");
        ReadConversationRequest request = new ReadConversationRequest();
        // Copies the same three fields as deleteConversation. The result type is instead bounded
        // by ExtraSyncWrapper, and the endpoint key is the read-conversation one.
        request.extra = message.extra;
        request.conversation_type = message.conversationType;
        request.target_id = message.targetId;
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 获取所有会话的未读消息数
     */
    public static <T extends UnreadCountInfo<?>> Observable<RxNetResponse<T>> getTotalUnreadCount(@Nullable UnreadCountMessage message, Class<T> clazz) {
        IkLog.logInfo("NWIMSDK", "The getTotalUnreadCount method is called");
        UnreadCountRequest request = new UnreadCountRequest();
        // A null message is accepted. In that case extra keeps whatever value MessageEnvelope
        // gives it, and the request is still made.
        if (message != null) {
            request.extra = message.extra;
        }
        return RxRequests.requestAlt(request, clazz);
    }

    /**
     * 批量获取会话属性
     */
    public static Observable<RxNetResponse<ConversationListResult>> queryConversationProperty(long ownerId, List<TargetInfo> targetInfoList, Object extra) {
        IkLog.logInfo("NWIMSDK", "The queryConversationProperty method is called");
        ConversationTargetsRequest request = new ConversationTargetsRequest();
        request.owner_id = ownerId;
        // The caller's list object itself is assigned, not a copy, so the request refers to the
        // same TargetInfo list the caller holds.
        request.target_infos = targetInfoList;
        request.extra = extra;
        return RxRequests.requestAlt(request, ConversationListResult.class);
    }

    /**
     * 会话置顶
     */
    public static <T extends Conversation<?, ?>> Observable<RxNetResponse<JsonElement>> updateConversationTopStatus(@NonNull TopMessage message) {
        // message is marked NonNull and all four of its fields are read. Unlike most calls here,
        // the reply is handed back as an untyped JsonElement rather than a model class.
        IkLog.logInfo("NWIMSDK", "The updateConversationTopStatus method is called");
        SetTopRequest request = new SetTopRequest();
        request.target_id = message.targetId;
        request.conversation_type = message.conversationType;
        request.top_sign = message.topSign;
        request.extra = message.extra;
        return RxRequests.requestAlt(request, JsonElement.class);
    }

    /**
     * 设置消息免打扰状态
     */
    public static Observable<RxNetResponse<UnreadInfo>> setConversationNotificationStatus(long targetId, int undistributeSign, int conversationType, Object extra) {
        IkLog.logInfo("NWIMSDK", "The setConversationNotificationStatus method is called");
        UndisturbSetRequest request = new UndisturbSetRequest();
        request.target_id = targetId;
        // The undistributeSign argument is written into undisturbed_sign, and the reply is parsed
        // as UnreadInfo.
        request.undisturbed_sign = undistributeSign;
        request.conversation_type = conversationType;
        request.extra = extra;
        return RxRequests.requestAlt(request, UnreadInfo.class);
    }

    /**
     * 清除会话消息
     */
    public static Observable<RxNetResponse<ExtraGroupWrapper>> clearConversationMessage(long uid, long targetId, int conversationType, Object extra) {
        IkLog.logInfo("NWIMSDK", "The clearConversationMessage method is called");
        ClearConversationRequest request = new ClearConversationRequest();
        request.uid = uid;
        request.target_id = targetId;
        // This request names the conversation type conv_type, while the other request classes in
        // this file use conversation_type.
        request.conv_type = conversationType;
        request.extra = extra;
        return RxRequests.requestAlt(request, ExtraGroupWrapper.class);
    }

    /**
     * 清除所有会话未读消息
     */
    public static Observable<RxNetResponse<ExtraMessageWrapper>> clearConversationAllUnread(long uid) {
        IkLog.logInfo("NWIMSDK", "The clearConversationAllUnread method is called");
        // Only uid is set. Unlike clearConversationMessage, this method takes no extra and leaves
        // the inherited field untouched.
        ClearAllUnreadRequest request = new ClearAllUnreadRequest();
        request.uid = uid;
        return RxRequests.requestAlt(request, ExtraMessageWrapper.class);
    }

    /**
     * The request classes below declare only their endpoint-specific fields, with snake_case
     * names. extra and anything else shared comes from MessageEnvelope.
     */
    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION)
    public static class FirstScreenRequest extends MessageEnvelope {
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_NEW_CONVERSATION)
    public static class NewConversationRequest extends MessageEnvelope {
        /**
         * Version values supplied by requestNewConversations for fetching conversations newer than
         * them.
         */
        public long top_version_id;
        public long version_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION)
    public static class HistoryConversationRequest extends MessageEnvelope {
        /**
         * Version values supplied by getHistoryConversations for paging through history.
         */
        public long top_version_id;
        public long version_id;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CONVERSATION_DEL)
    public static class DeleteConversationRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CONVERSATION_READ)
    public static class ReadConversationRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_UNREAD_COUNT)
    public static class UnreadCountRequest extends MessageEnvelope {
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CONVERSATION_WITH_TARGETS)
    public static class ConversationTargetsRequest extends MessageEnvelope {
        /**
         * The owning user plus the list of targets whose conversation properties are queried in
         * one batch.
         */
        public long owner_id;
        public List<TargetInfo> target_infos;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CONVERSATION_SET_TOP)
    public static class SetTopRequest extends MessageEnvelope {
        public long target_id;
        public int conversation_type;
        /**
         * Copied from TopMessage.topSign and sent alongside the target and conversation type.
         */
        public int top_sign;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CONVERSATION_SET_UNDISTURBED)
    public static class UndisturbSetRequest extends MessageEnvelope {
        public long target_id;
        /**
         * Filled from the undistributeSign argument of setConversationNotificationStatus.
         */
        public int undisturbed_sign;
        public int conversation_type;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CLEAR_CONVERSATION)
    public static class ClearConversationRequest extends MessageEnvelope {
        public long uid;
        public long target_id;
        public int conv_type;
    }

    @RequestUrl(urlKey = MessageApiKeys.IMCENTER_MESSAGE_V2_CLEAR_ALL_UNREAD)
    public static class ClearAllUnreadRequest extends MessageEnvelope {
        public long uid;
    }
}
