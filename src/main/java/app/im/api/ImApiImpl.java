package app.im.api;

import android.content.Context;

import androidx.annotation.NotNull;

import im.sdk.ImCenter;
import im.sdk.SdkContext;
import app.im.sdk.ImSdkApi;
import app.im.sdk.callback.ClearUnreadCallback;
import app.sdk.im.api.callback.ConnectionListener;
import app.sdk.im.api.callback.ConversationCallback;
import app.sdk.im.api.callback.ConversationItemCallback;
import app.sdk.im.api.callback.ConversationListCallback;
import app.sdk.im.api.callback.ConversationPropertyListener;
import app.sdk.im.api.callback.ConversationStateCallback;
import app.sdk.im.api.callback.MessageActionCallback;
import app.im.sdk.callback.MessageCallback;
import app.sdk.im.api.callback.MessageListCallback;
import app.sdk.im.api.callback.MessageStatusCallback;
import app.sdk.im.api.callback.MsgStatusListener;
import app.im.sdk.callback.NewConversationListener;
import app.sdk.im.api.callback.NewMessageListener;
import app.im.sdk.callback.OperationCallback;
import app.sdk.im.api.callback.ResultCallback;
import app.im.sdk.callback.StatusCallback;
import app.sdk.im.api.callback.UnreadListener;
import app.im.sdk.callback.UserUpdateListener;
import im.model.BaseUserInfo;
import app.sdk.im.api.model.ChatMessage;
import im.model.Conversation;
import app.sdk.im.api.model.ConversationDetail;
import app.sdk.im.api.model.ConversationExtra;
import app.sdk.im.api.model.ConversationSetting;
import app.sdk.im.api.model.group.GroupInfo;
import app.sdk.im.api.model.group.GroupList;
import app.sdk.im.api.model.group.GroupMember;
import app.sdk.im.api.model.group.GroupMemberPage;
import app.sdk.im.api.model.group.GroupNotice;
import app.sdk.im.api.model.group.GroupSetting;
import app.sdk.im.api.model.request.ContentSendParams;
import app.sdk.im.api.model.request.ConversationDeleteParams;
import app.sdk.im.api.model.request.ConversationDetailParams;
import app.sdk.im.api.model.request.ConversationExtraParams;
import app.sdk.im.api.model.request.ConversationListParams;
import app.sdk.im.api.model.request.ConversationParams;
import app.sdk.im.api.model.request.ConversationSettingParams;
import app.sdk.im.api.model.request.ConversationStateParams;
import app.sdk.im.api.model.request.ConversationTargetParams;
import app.sdk.im.api.model.request.ConversationUpdateParams;
import app.sdk.im.api.model.request.CustomSendParams;
import app.sdk.im.api.model.request.EmojiSendParams;
import app.sdk.im.api.model.request.ExtraSendParams;
import app.sdk.im.api.model.request.FileSendParams;
import app.sdk.im.api.model.request.ForwardParams;
import app.sdk.im.api.model.request.GroupInfoParams;
import app.sdk.im.api.model.request.GroupListParams;
import app.sdk.im.api.model.request.GroupMemberParams;
import app.sdk.im.api.model.request.GroupMembersParams;
import app.sdk.im.api.model.request.GroupNoticeParams;
import app.sdk.im.api.model.request.GroupSettingParams;
import app.sdk.im.api.model.request.ImageSendParams;
import app.sdk.im.api.model.request.LocationSendParams;
import app.sdk.im.api.model.request.MessageDeleteParams;
import app.sdk.im.api.model.request.MessageQueryParams;
import app.sdk.im.api.model.request.MessageReadParams;
import app.sdk.im.api.model.request.MessageRecallParams;
import app.sdk.im.api.model.request.ResendParams;
import app.sdk.im.api.model.request.TextSendParams;
import app.sdk.im.api.model.request.VideoSendParams;
import app.sdk.im.api.model.request.VoiceSendParams;
import app.im.api2.LongConnectManager;
import app.im.model.MessageContent;
import app.im.chat2.MessageTypeRegistry;
import q.a.w.util.Preconditions;
import app.log.IkLog;

/**
 * Facade behind ImSdkApi that keeps no state of its own. Almost every call is forwarded to a
 * manager on the ImCenter singleton (messageManager, chatManager, groupManager, userManager).
 * Connection listeners go to the LongConnectManager singleton instead, and content types go to
 * MessageTypeRegistry. Null arguments, threading and callback delivery are left to those
 * singletons.
 */
public class ImApiImpl implements ImSdkApi {

    @Override
    public <T extends MessageContent> void registerContentType(int type, Class<T> contentClass) {
        IkLog.logInfo("NWIMSDK", "The registerContentType method is called");
        MessageTypeRegistry.getInstance().register(type, contentClass);
    }

    @Override
    public <T extends GroupInfo<?>> void getGroupInfo(GroupInfoParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupInfo(params, c, callback);
    }

    @Override
    public <T extends Conversation<?, ?>> void getConversationList(ConversationListParams params, Class<T> c, ConversationListCallback<T> callback) {
        ImCenter.getInstance().chatManager.getConversationList(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendTextMessage(TextSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendTextMessage(params, c, callback);
    }

    @Override
    public void updateConversation(ConversationUpdateParams params, OperationCallback callback) {
        ImCenter.getInstance().chatManager.updateConversation(params, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendCustomMessage(CustomSendParams<?> params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendCustomMessage(params, c, callback);
    }

    @Override
    public <T extends GroupList<?>> void getGroupList(GroupListParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupList(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendImageMessage(ImageSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendImageMessage(params, c, callback);
    }

    @Override
    public <T extends Conversation<?, ?>> void getConversation(ConversationParams params, Class<T> c, ConversationCallback<T> callback) {
        ImCenter.getInstance().chatManager.getConversation(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void resendMessage(ResendParams<T> params, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.resendMessage(params, callback);
    }

    @Override
    public void deleteMessage(MessageDeleteParams params, MessageActionCallback callback) {
        ImCenter.getInstance().messageManager.deleteMessage(params, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendVoiceMessage(VoiceSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendVoiceMessage(params, c, callback);
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener listener) {
        LongConnectManager.getInstance().removeListener(listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void findConversation(ConversationTargetParams params, Class<T> c, ConversationItemCallback<T> callback) {
        ImCenter.getInstance().chatManager.findConversation(params, c, callback);
    }

    @Override
    public <T extends BaseUserInfo> void updateUserInfo(T user) {
        ImCenter.getInstance().updateUserInfo(user);
    }

    @Override
    public <T extends ChatMessage<?>> void sendVideoMessage(VideoSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendVideoMessage(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void registerNewChatMessageListener(long targetId, int conversationType, Class<T> c, NewMessageListener<T> listener) {
        IkLog.logInfo("NWIMSDK", "The registerNewChatMessageListener method is called");
        ImCenter.getInstance().messageManager.registerNewChatMessageListener(targetId, conversationType, c, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerConversationListener(Class<T> c, NewConversationListener<T> listener) {
        IkLog.logInfo("NWIMSDK", "The registerConversationListener method is called");
        ImCenter.getInstance().chatManager.registerConversationListener(c, listener);
    }

    @Override
    public void queryConversationState(ConversationStateParams params, ConversationStateCallback callback) {
        ImCenter.getInstance().chatManager.queryConversationState(params, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendFileMessage(FileSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendFileMessage(params, c, callback);
    }

    @Override
    public <T extends ConversationSetting<?>> void getConversationSetting(ConversationSettingParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().chatManager.getConversationSetting(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendExtraMessage(ExtraSendParams<?> params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendExtraMessage(params, c, callback);
    }

    @Override
    public void unregisterUnreadListener(UnreadListener listener) {
        ImCenter.getInstance().chatManager.unregisterUnreadListener(listener);
    }

    @Override
    public <T extends ChatMessage<?>> void loadHistoryMessages(MessageQueryParams params, Class<T> c, MessageCallback<T> callback) {
        ImCenter.getInstance().messageManager.loadHistoryMessages(params, c, callback);
    }

    @Override
    public void logout() {
        IkLog.logInfo("NWIMSDK", "The logout method is called");
        ImCenter.getInstance().logout();
    }

    @Override
    public void markMessagesRead(MessageReadParams params, MessageStatusCallback callback) {
        ImCenter.getInstance().messageManager.markMessagesRead(params, callback);
    }

    @Override
    public <T extends BaseUserInfo> void registerUserUpdateListener(Class<T> c, UserUpdateListener<T> listener) {
        ImCenter.getInstance().userManager.registerUserUpdateListener(c, listener);
    }

    @Override
    public void deleteConversation(ConversationDeleteParams params, OperationCallback callback) {
        ImCenter.getInstance().chatManager.deleteConversation(params, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void forwardMessage(ForwardParams<T> params, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.forwardMessage(params, callback);
    }

    @Override
    public void clearConversationAllUnread(ClearUnreadCallback callback) {
        ImCenter.getInstance().chatManager.clearConversationAllUnread(callback);
    }

    @Override
    public <T extends ChatMessage<?>> void loadNewMessages(MessageQueryParams params, Class<T> c, MessageCallback<T> callback) {
        ImCenter.getInstance().messageManager.loadNewMessages(params, c, callback);
    }

    @Override
    public void recallMessage(@NotNull MessageRecallParams params, StatusCallback callback) {
        ImCenter.getInstance().messageManager.recallMessage(params, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void prefetchMessages(MessageQueryParams params, Class<T> c) {
        ImCenter.getInstance().messageManager.prefetchMessages(params, c);
    }

    @Override
    public void putExtra(long id, Object extra) {
        ImCenter.getInstance().putExtra(id, extra);
    }

    @Override
    public <T extends GroupSetting<?>> void getGroupSetting(GroupSettingParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupSetting(params, c, callback);
    }

    @Override
    public void init() {
        Preconditions.check(true, "This method is out of date!");
    }

    @Override
    public void registerUnreadListener(UnreadListener listener) {
        ImCenter.getInstance().chatManager.registerUnreadListener(listener);
    }

    @Override
    public void startMessageSync() {
        ImCenter.getInstance().messageManager.startMessageSync();
    }

    @Override
    public <T extends GroupMember<?>> void getGroupMember(GroupMemberParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupMember(params, c, callback);
    }

    @Override
    public <T extends Conversation<?, ?>> void getLocalConversation(ConversationParams params, Class<T> c, ConversationCallback<T> callback) {
        ImCenter.getInstance().chatManager.getLocalConversation(params, c, callback);
    }

    @Override
    public void stopMessageSync() {
        ImCenter.getInstance().messageManager.stopMessageSync();
    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        LongConnectManager.getInstance().addListener(listener);
    }

    @Override
    public <T extends ConversationExtra<?>> void getConversationExtra(ConversationExtraParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().chatManager.getConversationExtra(params, c, callback);
    }

    @Override
    public <T extends ChatMessage<?>> void sendLocationMessage(LocationSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendLocationMessage(params, c, callback);
    }

    @Override
    public <T extends BaseUserInfo> void login(T user) {
        IkLog.logInfo("NWIMSDK", "The login method is called");
        ImCenter.getInstance().login(user);
    }

    @Override
    public void registerMsgStatusListener(MsgStatusListener listener) {
        ImCenter.getInstance().messageManager.registerMsgStatusListener(listener);
    }

    @Override
    public <T extends ConversationDetail<?>> void getConversationDetail(ConversationDetailParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().chatManager.getConversationDetail(params, c, callback);
    }

    @Override
    public <T extends GroupNotice<?>> void getGroupNotice(GroupNoticeParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupNotice(params, c, callback);
    }

    @Override
    public <T extends GroupMemberPage<?, ?>> void getGroupMembers(GroupMembersParams params, Class<T> c, ResultCallback<T> callback) {
        ImCenter.getInstance().groupManager.getGroupMembers(params, c, callback);
    }

    @Override
    public void unRegisterNewConversationListener(NewConversationListener<?> listener) {
        ImCenter.getInstance().chatManager.unRegisterNewConversationListener(listener);
    }

    @Override
    public <T extends BaseUserInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> listener) {
        ImCenter.getInstance().userManager.unRegisterUserUpdateListener(listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerConversationPropertyUpdateListener(Class<T> c, ConversationPropertyListener<T> listener) {
        IkLog.logInfo("NWIMSDK", "The registerConversationPropertyUpdateListener method is called");
        ImCenter.getInstance().chatManager.registerConversationPropertyUpdateListener(c, listener);
    }

    @Override
    public <T extends ChatMessage<?>> void sendEmojiMessage(EmojiSendParams params, Class<T> c, MessageListCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendEmojiMessage(params, c, callback);
    }

    @Override
    public <C extends MessageContent, T extends ChatMessage<?>> void sendContentMessage(ContentSendParams<C> params, Class<T> c,
            ResultCallback<T> callback) {
        ImCenter.getInstance().messageManager.sendContentMessage(params, c, callback);
    }

    @Override
    public void refreshConversations() {
        ImCenter.getInstance().chatManager.refreshConversations();
    }

    @Override
    public void init(Context context) {
        IkLog.logInfo("NWIMSDK", "The initialization method is called");
        // The context is stored in SdkContext before ImCenter.init() runs, so anything reading
        // SdkContext during initialisation already finds it set. Keep this order. The other
        // methods call ImCenter.getInstance() without checking that init ran.
        SdkContext.getInstance().setContext(context);
        ImCenter.getInstance().init();
    }
}
