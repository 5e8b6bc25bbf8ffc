/*
 * Each interface method here is carried out as exactly one forwarded call, apart from markAsRead
 * and removeMessageListener, which add a little logic of their own. Callers are expected to run
 * init(Context) before anything else, then log a user in with saveUserInfo or updateLocalData, and
 * end the session with logout or removeUserInfo. The long connection is a separate switch: pause
 * and shutdown unregister it and reset registers it again. What a method actually does is set by
 * the manager call it forwards to, so read that target rather than the interface method's name
 * when changing behaviour.
 */
package app.im.api;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

import im.sdk.ImCenter;
import im.sdk.SdkContext;
import app.im.sdk.ImDataAccess;
import app.im.sdk.ImSdkApi;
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
import im.model.ExtraSyncWrapper;
import im.model.ImMessage;
import im.model.UnreadCountInfo;
import im.message.model.ContentHolder;
import im.message.model.ContentMessage;
import im.message.model.TargetContentMessage;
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
import im.paging.model.DataResult;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;
import im.paging.model.PagedListResult;
import app.im.api2.LongConnectManager;
import app.im.model.MessageContent;
import app.im.chat2.MessageTypeRegistry;
import q.a.w.util.Preconditions;
import app.log.IkLog;

/**
 * Facade behind ImSdkApi that keeps no state of its own. Every call is forwarded to a manager on
 * the ImCenter singleton: the open chat (sessionManager), the conversation list and unread counts
 * (chatManager), groups (userManager) and users (userStore). Push listeners go to the
 * LongConnectManager singleton, content types to MessageTypeRegistry and local id lookups to
 * ImDataAccess. Null arguments, threading and callback delivery are left to those singletons.
 */
public class ImApiImpl implements ImSdkApi {

    @Override
    public void init() {
        // Performs no initialisation at all: it only hands a fixed true flag and a message to
        // Preconditions, so the SDK context is never set through this overload and init(Context)
        // has to be used instead.
        Preconditions.checkPreConditionFlag(true, "This method is out of date!");
    }

    @Override
    public void init(Context context) {
        // The context goes into SdkContext before ImCenter.init runs, so it is already stored when
        // ImCenter starts initialising; swapping these two calls would start ImCenter with no
        // context set.
        IkLog.logInfo("NWIMSDK", "The initialization method is called");
        SdkContext.getInstance().setContext(context);
        ImCenter.getInstance().init();
    }

    @Override
    public <T extends BaseUserInfo> void saveUserInfo(T userInfo) {
        // The generic parameter lets callers pass their own BaseUserInfo subclass, which is handed
        // to ImCenter.login unchanged.
        IkLog.logInfo("NWIMSDK", "The login method is called");
        ImCenter.getInstance().login(userInfo);
    }

    @Override
    public <T extends BaseUserInfo> void removeUserInfo(T userInfo) {
        // The userInfo argument is ignored and the shared logout path runs, so the outcome is the
        // same whichever user object is passed, including null.
        logout();
    }

    @Override
    public <T extends BaseUserInfo> void updateUser(T userInfo) {
        // Updates the stored user through ImCenter without logging in or out.
        ImCenter.getInstance().updateUser(userInfo);
    }

    @Override
    public void updateLocalData(long uid, Object userModel) {
        // Uses the two-argument ImCenter.login with a raw uid and an arbitrary model object,
        // unlike saveUserInfo, which logs in from a BaseUserInfo.
        ImCenter.getInstance().login(uid, userModel);
    }

    @Override
    public void logout() {
        IkLog.logInfo("NWIMSDK", "The logout method is called");
        ImCenter.getInstance().logout();
    }

    @Override
    public void flushCache() {
        // The uid is read when flushCache is called, so a logout or login after the call does not
        // change whose host data is cleared. The clearing itself runs on the RxJava io scheduler,
        // and this method returns before it finishes.
        long uid = ImCenter.getInstance().getUid();
        rx.Observable.just(uid).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(id -> tech.fenmeria.newimcomponent.db.ImDatabaseManager.getInstance().getDao().clearHostData(id));
    }

    @Override
    public void pause() {
        // Makes the same call as shutdown; reset undoes it by registering the long connection
        // again.
        LongConnectManager.getInstance().unregister();
    }

    @Override
    public void reset() {
        LongConnectManager.getInstance().register();
    }

    @Override
    public void shutdown() {
        // Only unregisters the long connection; ImCenter state and login stay as they are.
        LongConnectManager.getInstance().unregister();
    }

    @Override
    public <T extends BaseUserInfo> void registerUserUpdateListener(Class<T> c, UserUpdateListener<T> listener) {
        // The class object is passed to userStore together with the listener; removal takes only
        // the listener.
        ImCenter.getInstance().userStore.registerUserUpdateListener(c, listener);
    }

    @Override
    public <T extends BaseUserInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> listener) {
        ImCenter.getInstance().userStore.unRegisterUserUpdateListener(listener);
    }

    @Override
    public <T extends MessageContent> void registerMessageClass(int type, Class<T> contentClass) {
        IkLog.logInfo("NWIMSDK", "The registerContentType method is called");
        // Maps the integer content type to its class in the registry singleton; the same type
        // number passed again is handed to the registry once more.
        MessageTypeRegistry.getInstance().register(type, contentClass);
    }

    @Override
    public void registerMsgStatusListener(ConversationListener listener) {
        ImCenter.getInstance().sessionManager.registerMsgStatusListener(listener);
    }

    @Override
    public void addUnreadCountListener(IndexCallback listener) {
        // A conversation refresh is requested right after the listener is added, so chatManager
        // runs a refresh at registration time instead of waiting for the next change; removing a
        // listener triggers no refresh.
        ImCenter.getInstance().chatManager.addUnreadCountListener(listener);
        ImCenter.getInstance().chatManager.notifyConversationRefresh();
    }

    @Override
    public void removeUnreadCountListener(IndexCallback listener) {
        ImCenter.getInstance().chatManager.removeUnreadCountListener(listener);
    }

    @Override
    public void updateConversationStatus(NotificationMessage msg, StatusCallback callback) {
        ImCenter.getInstance().chatManager.updateConversationStatus(msg, callback);
    }

    @Override
    public void sendMessage(ReadReceiptMessage msg, SendCallback callback) {
        // The receipt message and callback are passed to sessionManager.deleteMessage.
        ImCenter.getInstance().sessionManager.deleteMessage(msg, callback);
    }

    @Override
    public void revokeMessage(ConversationKeyMessage msg, OperationCallback callback) {
        // Forwards to chatManager.deleteConversation with the key message and callback.
        ImCenter.getInstance().chatManager.deleteConversation(msg, callback);
    }

    @Override
    public void queryHistory(ConversationTargetMessage msg, DeleteCallback callback) {
        // Forwards to sessionManager.clearConversation, which answers through the DeleteCallback.
        ImCenter.getInstance().sessionManager.clearConversation(msg, callback);
    }

    @Override
    public void addMessageStatusListener(JsonCallback listener) {
        // The listener joins LongConnectManager's list; unRegisterMessageSendListener removes it
        // with the same object.
        LongConnectManager.getInstance().addListener(listener);
    }

    @Override
    public void unRegisterMessageSendListener(JsonCallback listener) {
        LongConnectManager.getInstance().removeListener(listener);
    }

    @Override
    public <C extends MessageContent, T extends ImMessage<?>> void registerCommandListener(ContentHolder<C> holder, Class<T> msgClass, ItemCallback<T> listener) {
        // Hands holder, class and listener to sessionManager.insertMessage; the listener receives
        // that call's ItemCallback result.
        ImCenter.getInstance().sessionManager.insertMessage(holder, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerGroupListener(ContentMessage<?> msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendPrivateCustomMessage, with the listener as its result
        // callback.
        ImCenter.getInstance().sessionManager.sendPrivateCustomMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerConversationUpdateListener(PrivateMessage<T> sessionMessage, MessageCallback<T> listener) {
        // Forwards to sessionManager.resendPrivateMsg.
        ImCenter.getInstance().sessionManager.resendPrivateMsg(sessionMessage, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerConversationChangeListener(ConversationListMessage conversationListMessage, Class<T> conversationClass, PagedResultCallback<T> listener) {
        // Forwards to chatManager.queryConversationProperty, whose results arrive paged through
        // the listener.
        ImCenter.getInstance().chatManager.queryConversationProperty(conversationListMessage, conversationClass, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerNewConversationListener(Class<T> conversationClass, NewConversationListener<T> listener) {
        IkLog.logInfo("NWIMSDK", "The registerConversationListener method is called");
        ImCenter.getInstance().chatManager.registerNewConversationListener(conversationClass, listener);
    }

    @Override
    public void unRegisterNewConversationListener(NewConversationListener<?> listener) {
        ImCenter.getInstance().chatManager.unRegisterNewConversationListener(listener);
    }

    @Override
    public void clearConversationAllUnread(ClearUnreadCallback callback) {
        ImCenter.getInstance().chatManager.clearConversationAllUnread(callback);
    }

    @Override
    public <T extends ListResult<?>> void registerGroupUpdateListener(ReadConversationMessage payload, Class<T> groupClass, ItemCallback<T> listener) {
        // Forwards to chatManager.makeConversationRead, passing the result class along.
        ImCenter.getInstance().chatManager.makeConversationRead(payload, groupClass, listener);
    }

    @Override
    public <T extends ListResult<?>> void registerTypingListener(GroupMemberMessage payload, Class<T> groupClass, ItemCallback<T> listener) {
        // Forwards to userManager.getGroupExtension.
        ImCenter.getInstance().userManager.getGroupExtension(payload, groupClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerFriendListener(TextMessage payload, Class<T> conversationClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendPrivateTextMessage.
        ImCenter.getInstance().sessionManager.sendPrivateTextMessage(payload, conversationClass, listener);
    }

    @Override
    public void markAsRead(TargetTextMessage payload, OperationCallback listener) {
        // Only targetId, conversationType and extra are copied into a new target message; no other
        // part of the text payload reaches chatManager.
        ConversationTargetMessage target = new ConversationTargetMessage();
        target.targetId = payload.targetId;
        target.conversationType = payload.conversationType;
        target.extra = payload.extra;
        // The ExtraSyncWrapper result is thrown away: on success the listener gets only onSuccess,
        // and errors pass through with their code and description unchanged.
        ImCenter.getInstance().chatManager.markConversationRead(target, ExtraSyncWrapper.class, new ItemCallback<ExtraSyncWrapper>() {
            @Override
            public void onItemLoaded(ExtraSyncWrapper data) {
                // Both branches check for null, so a null listener is allowed and the read marking
                // still runs.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onError(code, desc);
                }
            }
        });
    }

    @Override
    public <T extends Conversation<?, ?>> void registerBulkListener(Class<T> conversationClass, ListResultCallback<T> listener) {
        // Forwards to chatManager.registerPropertyListener; unRegisterBulkListener removes the
        // listener by object.
        ImCenter.getInstance().chatManager.registerPropertyListener(conversationClass, listener);
    }

    @Override
    public void unRegisterBulkListener(ListResultCallback<?> listener) {
        ImCenter.getInstance().chatManager.unRegisterPropertyListener(listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerSessionListener(EmptyMessage payload, Class<T> sessionClass, ListLoadCallback<T> listener) {
        // Takes the same arguments as unRegisterSessionListener but goes to queryConversationList,
        // while that method goes to queryConversationHistory.
        ImCenter.getInstance().chatManager.queryConversationList(payload, sessionClass, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void unRegisterSessionListener(EmptyMessage payload, Class<T> sessionClass, ListLoadCallback<T> listener) {
        ImCenter.getInstance().chatManager.queryConversationHistory(payload, sessionClass, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void queryConversation(ConversationMessage payload, Class<T> conversationClass, EntityCallback<T> callback) {
        // Forwards unchanged to chatManager.queryConversation.
        ImCenter.getInstance().chatManager.queryConversation(payload, conversationClass, callback);
    }

    @Override
    public <T extends ObjectResult<?>> void registerStatusListener(QuitGroupMessage payload, Class<T> statusClass, ItemCallback<T> listener) {
        // Forwards to userManager.setGroupAttribute.
        ImCenter.getInstance().userManager.setGroupAttribute(payload, statusClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerFriendRequestListener(TargetFileMessage payload, Class<T> requestClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendGroupImageMessage.
        ImCenter.getInstance().sessionManager.sendGroupImageMessage(payload, requestClass, listener);
    }

    @Override
    public <T extends PagedListResult<?>> void registerMessageDraftListener(GroupIdMessage payload, Class<T> requestClass, ItemCallback<T> listener) {
        // Forwards to userManager.getGroupInfo.
        ImCenter.getInstance().userManager.getGroupInfo(payload, requestClass, listener);
    }

    @Override
    public <T extends MembersPageResult<?, ?>> void registerSearchListener(CursorMessage payload, Class<T> searchClass, ItemCallback<T> listener) {
        // Forwards to userManager.fetchGroupMembers, using the cursor carried in the payload.
        ImCenter.getInstance().userManager.fetchGroupMembers(payload, searchClass, listener);
    }

    @Override
    public <T extends GroupInfoResult<?>> void registerMessageChangeListener(GroupMessage payload, Class<T> classType, ItemCallback<T> listener) {
        // Forwards to userManager.createGroup.
        ImCenter.getInstance().userManager.createGroup(payload, classType, listener);
    }

    @Override
    public <T extends UnreadCountInfo<?>> void registerInteractionListener(EmptyMessage empty, Class<T> classType, ItemCallback<T> listener) {
        // Asks chatManager.getTotalUnreadCount with an EmptyMessage; registerReadReceiptListener
        // reaches the same method with a ConversationMessage instead.
        ImCenter.getInstance().chatManager.getTotalUnreadCount(empty, classType, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerOnlineStatusListener(SimpleTextMessage msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendGroupTextMessage.
        ImCenter.getInstance().sessionManager.sendGroupTextMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends DataResult<?>> void registerPushListener(GroupInviteMessage empty, Class<T> classType, ItemCallback<T> listener) {
        // Forwards to userManager.setGroupOption.
        ImCenter.getInstance().userManager.setGroupOption(empty, classType, listener);
    }

    @Override
    public <T extends ImMessage<?>> void unRegisterMessageTypeListener(TargetMessage payload, Class<T> classType) {
        // Takes no callback and passes only the payload and class to requestNewMsgsByUser.
        ImCenter.getInstance().sessionManager.requestNewMsgsByUser(payload, classType);
    }

    @Override
    public <T extends ImMessage<?>> void registerMediaListener(MediaMessage msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendGroupVoiceMessage.
        ImCenter.getInstance().sessionManager.sendGroupVoiceMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerCallListener(FileMessage msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendPrivateImageMessage.
        ImCenter.getInstance().sessionManager.sendPrivateImageMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerRemindListener(RemindMessage msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendGroupTextAtMessage.
        ImCenter.getInstance().sessionManager.sendGroupTextAtMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void queryMessagesPage(long chatId, int size, Class<T> messageClass, BatchCallback<T> callback) {
        // The callback object passed here is the one removeMessageListener later compares by
        // reference with sessionManager.newMsgListener.
        ImCenter.getInstance().sessionManager.registerNewMessageListener(chatId, size, messageClass, callback);
    }

    @Override
    public <T extends ImMessage<?>> void removeMessageListener(BatchCallback<T> callback) {
        // A chat opened since has put its own listener in place of this one: that one stays.
        if (ImCenter.getInstance().sessionManager.newMsgListener == callback) {
            // The check above is reference equality, so an equal but distinct callback object
            // never causes the current listener to be unregistered.
            ImCenter.getInstance().sessionManager.unregisterNewMessageListener();
        }
    }

    @Override
    public <T extends ImMessage<?>> void queryMessagesByType(SenderEntityMessage<T> payload, MessageCallback<T> listener) {
        // Forwards to sessionManager.resendGroupMsg.
        ImCenter.getInstance().sessionManager.resendGroupMsg(payload, listener);
    }

    @Override
    public <T extends UnreadCountInfo<?>> void registerReadReceiptListener(ConversationMessage payload, Class<T> messageClass, ItemCallback<T> listener) {
        ImCenter.getInstance().chatManager.getTotalUnreadCount(payload, messageClass, listener);
    }

    @Override
    public void fetchFirstMessageId(long hostId, int type, Consumer<Long> callback) {
        // This facade is handed to ImDataAccess together with the host id and type, and the id
        // comes back through the Consumer rather than as a return value.
        ImDataAccess.getFirstId(this, hostId, type, callback);
    }

    @Override
    public void fetchLastMessageId(long hostId, int type, Consumer<Long> callback) {
        // Works the same way as fetchFirstMessageId but asks ImDataAccess.getLastId.
        ImDataAccess.getLastId(this, hostId, type, callback);
    }

    @Override
    public void fetchMessagesInRange(long startId, long limit, IdCallback callback) {
        // Passes the start id and limit to ImDataAccess.loadMessageRange; the results arrive
        // through the IdCallback.
        ImDataAccess.loadMessageRange(this, startId, limit, callback);
    }

    @Override
    public <T extends ImMessage<?>> void registerCustomListener(TargetContentMessage<?> msg, Class<T> msgClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendGroupCustomMessage.
        ImCenter.getInstance().sessionManager.sendGroupCustomMessage(msg, msgClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerVideoListener(TargetMessage payload, Class<T> messageClass, PagedListCallback<T> listener) {
        // Takes the same arguments as unRegisterVideoListener but goes to loadHistoryMessages,
        // while that method goes to getChatMessageList.
        ImCenter.getInstance().sessionManager.loadHistoryMessages(payload, messageClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void unRegisterVideoListener(TargetMessage payload, Class<T> messageClass, PagedListCallback<T> listener) {
        ImCenter.getInstance().sessionManager.getChatMessageList(payload, messageClass, listener);
    }

    @Override
    public <T extends ImMessage<?>> void registerFileListener(MediaReceiverMessage payload, Class<T> messageClass, MessageCallback<T> listener) {
        // Forwards to sessionManager.sendPrivateVoiceMessage.
        ImCenter.getInstance().sessionManager.sendPrivateVoiceMessage(payload, messageClass, listener);
    }

    @Override
    public void queryGroupInfo(@NonNull MessageReference originReference, ProfileCallback listener) {
        // The non-null reference and the listener go to sessionManager.recallMessage.
        ImCenter.getInstance().sessionManager.recallMessage(originReference, listener);
    }

    @Override
    public <T extends Conversation<?, ?>> void registerReactionListener(TopMessage message, Class<T> conversationClass, EntityCallback<T> callback) {
        // Forwards to chatManager.setConversationTop.
        ImCenter.getInstance().chatManager.setConversationTop(message, conversationClass, callback);
    }
}
