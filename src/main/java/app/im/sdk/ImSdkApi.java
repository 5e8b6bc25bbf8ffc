/*
 * Defines the IM SDK facade: account setup and removal, registration of custom message content
 * classes, sending, revoking and querying messages, reading local message ids, and many listener
 * registrations. Most listener methods take a typed payload message, a Class token and a callback,
 * with the callback's generic type bound to that class. Every method returns void, so results and
 * failures reach callers only through the callback interfaces. Several registrations have a
 * removal method that takes the same callback type.
 */
package app.im.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import app.im.model.MessageContent;
import app.im.sdk.callback.BatchCallback;
import app.im.sdk.callback.ClearUnreadCallback;
import app.im.sdk.callback.ConversationListener;
import app.im.sdk.callback.DeleteCallback;
import app.im.sdk.callback.EntityCallback;
import app.im.sdk.callback.IdCallback;
import app.im.sdk.callback.IndexCallback;
import app.im.sdk.callback.ItemCallback;
import app.im.sdk.callback.JsonCallback;
import app.im.sdk.callback.ListLoadCallback;
import app.im.sdk.callback.ListResultCallback;
import app.im.sdk.callback.MessageCallback;
import app.im.sdk.callback.NewConversationListener;
import app.im.sdk.callback.OperationCallback;
import app.im.sdk.callback.PagedListCallback;
import app.im.sdk.callback.PagedResultCallback;
import app.im.sdk.callback.ProfileCallback;
import app.im.sdk.callback.SendCallback;
import app.im.sdk.callback.StatusCallback;
import app.im.sdk.callback.UserUpdateListener;
import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.ImMessage;
import im.paging.model.PagedListResult;
import im.paging.model.DataResult;
import im.model.UnreadCountInfo;
import im.message.model.ContentHolder;
import im.message.model.ContentMessage;
import im.message.model.TargetContentMessage;
import im.message.model.ConversationMessage;
import im.message.model.ConversationKeyMessage;
import im.message.model.ConversationListMessage;
import im.message.model.ConversationMessage;
import im.message.model.ConversationTargetMessage;
import im.message.model.ReadConversationMessage;
import im.message.model.CursorMessage;
import im.message.model.EmptyMessage;
import im.message.model.FileMessage;
import im.message.model.TargetFileMessage;
import im.message.model.GroupIdMessage;
import im.message.model.QuitGroupMessage;
import im.message.model.GroupInviteMessage;
import im.message.model.GroupMemberMessage;
import im.message.model.GroupMessage;
import im.message.model.MediaMessage;
import im.message.model.MediaReceiverMessage;
import im.message.model.MessageReference;
import im.message.model.NotificationMessage;
import im.message.model.PrivateMessage;
import im.message.model.ReadReceiptMessage;
import im.message.model.RemindMessage;
import im.message.model.SenderEntityMessage;
import im.message.model.SimpleTextMessage;
import im.message.model.TargetMessage;
import im.message.model.TextMessage;
import im.message.model.TargetTextMessage;
import im.message.model.TopMessage;
import im.model.ExtraSyncWrapper;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;

import java.util.function.Consumer;

/**
 * Im Sdk对外的接口定义
 */
public interface ImSdkApi {

    /**
     * 初始化IMSDK
     */
    @Deprecated
    void init();

    /**
     * Takes an Android Context; the no-argument init above is marked deprecated.
     */
    void init(Context context);

    /**
     * 初始化账号
     *
     * @param userInfo 基本用户信息
     */
    <T extends BaseUserInfo> void saveUserInfo(T userInfo);

    /**
     * 删除当前账号
     *
     * @param userInfo 账号信息
     */
    <T extends BaseUserInfo> void removeUserInfo(T userInfo);

    void flushCache();

    <T extends BaseUserInfo> void registerUserUpdateListener(Class<T> userClass, UserUpdateListener<T> userUpdateListener);

    <T extends BaseUserInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> userUpdateListener);

    /**
     * 注册自定义消息类型
     */
    <T extends MessageContent> void registerMessageClass(int type, Class<T> contentClass);

    /**
     * 注册账号接收消息状态的监听
     *
     * @param conversationListener {@link ConversationListener}
     */
    void registerMsgStatusListener(ConversationListener conversationListener);

    /**
     * Unread counts arrive as a single int through IndexCallback; keep the instance if it must
     * later be passed to removeUnreadCountListener.
     */
    void addUnreadCountListener(IndexCallback listener);

    void removeUnreadCountListener(IndexCallback listener);

    /**
     * The outcome arrives through StatusCallback, either as an int status or as an error code with
     * description.
     */
    void updateConversationStatus(NotificationMessage msg, StatusCallback callback);

    /**
     * 发送消息
     *
     * @param msg 发送消息
     */
    void sendMessage(ReadReceiptMessage msg, SendCallback callback);

    /**
     * 撤回消息
     */
    void revokeMessage(ConversationKeyMessage msg, OperationCallback callback);

    /**
     * 查询历史消息
     */
    void queryHistory(ConversationTargetMessage msg, DeleteCallback callback);

    /**
     * 消息状态变化的监听
     *
     * @param listener 消息的回调 {@link JsonCallback}
     */
    void addMessageStatusListener(JsonCallback listener);

    /**
     * Besides addMessageStatusListener, this is the only method here that takes a JsonCallback,
     * which makes the two a pair.
     */
    void unRegisterMessageSendListener(JsonCallback listener);

    /**
     * 注册指令消息回调
     *
     * @param msgClass 消息的类型
     * @param listener 消息的回调 {@link ItemCallback}
     */
    <C extends MessageContent, T extends ImMessage<?>> void registerCommandListener(ContentHolder<C> holder,
                                                                                   Class<T> msgClass, ItemCallback<T> listener);

    /**
     * 注册群聊变化的监听
     *
     * @param msgClass 消息类型
     * @param listener {@link MessageCallback}
     */
    <T extends ImMessage<?>> void registerGroupListener(ContentMessage<?> msg, Class<T> msgClass,
                                                       MessageCallback<T> listener);

    /**
     * 注册单聊/群聊/类型变化监听
     *
     * @param listener {@link MessageCallback}
     */
    <T extends ImMessage<?>> void registerConversationUpdateListener(PrivateMessage<T> sessionMessage,
                                                                    MessageCallback<T> listener);

    <T extends Conversation<?, ?>> void registerConversationChangeListener(ConversationListMessage conversationListMessage,
                                                                           Class<T> conversationClass, PagedResultCallback<T> listener);

    /**
     * 注册新会话的监听
     *
     * @param listener 会话列表的callback
     */
    <T extends Conversation<?, ?>> void registerNewConversationListener(Class<T> conversationClass,
                                                                        NewConversationListener<T> listener);

    /**
     * Declared with a wildcard so a listener can be passed without restating the Conversation
     * class given at registration.
     */
    void unRegisterNewConversationListener(NewConversationListener<?> listener);

    /**
     * 清空所有会话的未读状态
     *
     * @param callback
     */
    void clearConversationAllUnread(ClearUnreadCallback callback);

    <T extends ListResult<?>> void registerGroupUpdateListener(ReadConversationMessage payload,
                                                               Class<T> groupClass, ItemCallback<T> listener);

    <T extends ListResult<?>> void registerTypingListener(GroupMemberMessage payload, Class<T> groupClass,
                                                               ItemCallback<T> listener);


    <T extends ImMessage<?>> void registerFriendListener(TextMessage payload, Class<T> conversationClass,
                                                        MessageCallback<T> listener);

    /**
     * The outcome arrives through OperationCallback: onSuccess, or onError with code and
     * description.
     */
    void markAsRead(TargetTextMessage payload, OperationCallback listener);

    <T extends Conversation<?, ?>> void registerBulkListener(Class<T> conversationClass,
                                                             ListResultCallback<T> listener);

    /**
     * Wildcard counterpart of registerBulkListener, so no conversation class is needed to remove a
     * listener.
     */
    void unRegisterBulkListener(ListResultCallback<?> listener);

    <T extends Conversation<?, ?>> void registerSessionListener(EmptyMessage payload, Class<T> sessionClass,
                                                                ListLoadCallback<T> listener);

    <T extends Conversation<?, ?>> void unRegisterSessionListener(
            EmptyMessage payload, Class<T> sessionClass, ListLoadCallback<T> listener);

    <T extends Conversation<?, ?>> void queryConversation(ConversationMessage payload, Class<T> conversationClass,
                                                          EntityCallback<T> callback);

    <T extends ObjectResult<?>> void registerStatusListener(QuitGroupMessage payload, Class<T> statusClass,
                                                            ItemCallback<T> listener);

    <T extends ImMessage<?>> void registerFriendRequestListener(TargetFileMessage payload, Class<T> requestClass,
                                                               MessageCallback<T> listener);

    <T extends PagedListResult<?>> void registerMessageDraftListener(GroupIdMessage payload, Class<T> requestClass,
                                                                      ItemCallback<T> listener);

    <T extends MembersPageResult<?, ?>> void registerSearchListener(CursorMessage payload, Class<T> searchClass,
                                                                    ItemCallback<T> listener);

    <T extends GroupInfoResult<?>> void registerMessageChangeListener(GroupMessage payload, Class<T> classType,
                                                                      ItemCallback<T> listener);

    <T extends UnreadCountInfo<?>> void registerInteractionListener(EmptyMessage empty, Class<T> classType,
                                                                    ItemCallback<T> listener);

    <T extends ImMessage<?>> void registerOnlineStatusListener(SimpleTextMessage msg,
                                                              Class<T> msgClass, MessageCallback<T> listener);

    <T extends DataResult<?>> void registerPushListener(GroupInviteMessage empty, Class<T> classType,
                                                      ItemCallback<T> listener);

    <T extends ImMessage<?>> void unRegisterMessageTypeListener(TargetMessage payload, Class<T> classType);

    <T extends ImMessage<?>> void registerMediaListener(MediaMessage msg,
                                                       Class<T> msgClass, MessageCallback<T> listener);

    <T extends ImMessage<?>> void registerCallListener(FileMessage msg,
                                                      Class<T> msgClass, MessageCallback<T> listener);

    <T extends ImMessage<?>> void registerRemindListener(RemindMessage msg,
                                                        Class<T> msgClass, MessageCallback<T> listener);

    <T extends ImMessage<?>> void queryMessagesPage(
            long chatId, int size, Class<T> messageClass, BatchCallback<T> callback);

    <T extends ImMessage<?>> void removeMessageListener(BatchCallback<T> callback);

    <T extends ImMessage<?>> void queryMessagesByType(
            SenderEntityMessage<T> payload, MessageCallback<T> listener);

    <T extends UnreadCountInfo<?>> void registerReadReceiptListener(
            ConversationMessage payload, Class<T> messageClass, ItemCallback<T> listener);

    /**
     * The id arrives as a boxed Long through a Consumer, with no separate error callback.
     */
    void fetchFirstMessageId(long hostId, int type, Consumer<Long> callback);

    /**
     * Same delivery as fetchFirstMessageId, for the last message id.
     */
    void fetchLastMessageId(long hostId, int type, Consumer<Long> callback);

    /**
     * Parameters match ImDataAccess.loadMessageRange without the ImSdkApi argument; IdCallback
     * reports success through onId and failure as a text message through onFailure.
     */
    void fetchMessagesInRange(long startId, long limit, IdCallback callback);


    <T extends ImMessage<?>> void registerCustomListener(TargetContentMessage<?> msg, Class<T> msgClass, MessageCallback<T> listener);

    <T extends ImMessage<?>> void registerVideoListener(
            TargetMessage payload, Class<T> messageClass, PagedListCallback<T> listener);

    <T extends ImMessage<?>> void unRegisterVideoListener(
            TargetMessage payload, Class<T> messageClass, PagedListCallback<T> listener);

    <T extends ImMessage<?>> void registerFileListener(
            MediaReceiverMessage payload, Class<T> messageClass, MessageCallback<T> listener);


    void queryGroupInfo(@NonNull MessageReference originReference, ProfileCallback listener);

    /**
     * pause, reset and shutdown take no arguments and return nothing, so callers get no completion
     * signal from them.
     */
    void pause();

    void reset();

    void shutdown();

    /**
     * 不再推荐
     */
    @Deprecated
    void updateLocalData(long tableId, Object object);

    /**
     * 退出当前账号
     */
    void logout();

    <T extends BaseUserInfo> void updateUser(T userInfo);

    <T extends Conversation<?, ?>> void registerReactionListener(TopMessage payload, Class<T> conversationClass,
                                                                 EntityCallback<T> callback);
}
