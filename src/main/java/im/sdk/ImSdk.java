/*
 * Exposes the IM SDK to the app as one shared facade whose methods forward to an ImSdkApi core.
 * init builds that core as an ImApiImpl, creates a FlutterMessageHandler, initialises the core
 * with the Android context and then registers the content types on it; until then imCore is null.
 * Most methods first pass the initialized flag to Preconditions.checkPreConditionFlag and then
 * call one imCore method with their arguments and callback unchanged. The three fetch methods skip
 * that check, and the sync and debug-log settings go to ImCenter instead of the core. A closing
 * group of aliases maps the app's call names onto these methods and reuses their checks.
 */
package im.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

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
import app.im.sdk.flutter.FlutterMessageHandler;
import app.im.sdk.flutter.FlutterSdkApi;
import im.model.BaseUserInfo;
import im.model.Conversation;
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
import im.message.model.EmptyMessage;
import im.message.model.SimpleTextMessage;
import im.message.model.TargetMessage;
import im.message.model.TextMessage;
import im.message.model.TargetTextMessage;
import im.message.model.TopMessage;
import im.paging.model.DataResult;
import im.model.ExtraSyncWrapper;
import im.paging.model.GroupInfoResult;
import im.paging.model.ListResult;
import im.paging.model.MembersPageResult;
import im.paging.model.ObjectResult;
import im.paging.model.PagedListResult;
import app.im.model.MessageContent;
import app.im.api.ImApiImpl;
import app.im.sdk.ImContentTypes;
import q.a.w.util.Preconditions;
import java.util.function.Consumer;

/**
 * The singleton uses a nested holder: INSTANCE is created when SingletonHolder is first
 * initialised, which getInstance triggers, and the JVM runs that initialisation once.
 */
public class ImSdk {
    public static class SingletonHolder {
        public static final ImSdk INSTANCE = new ImSdk();

        public static ImSdk getInstance() {
            return INSTANCE;
        }
    }

    public static ImSdk getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Null until init. Every delegating method dereferences it, so a call that skips the init
     * check throws NullPointerException before init.
     */
    public ImSdkApi imCore;
    public FlutterSdkApi imUtils;
    /**
     * Set to true at the start of init and never cleared in this class, so logout does not make a
     * fresh init possible.
     */
    public boolean initialized = false;

    /**
     * The core is created and initialised with the context before ImContentTypes registers on it,
     * so registration always receives an initialised core.
     */
    public void init(Context context) {
        if (initialized) {
            // On a repeat call the flag passed is false, so the check reports the message. The
            // return keeps the existing imCore and imUtils.
            Preconditions.checkPreConditionFlag(!initialized, "请不要重复初始化ImSdk");
            return;
        }
        // The flag is set before the objects are built, so if imCore.init throws, later init calls
        // still return early.
        initialized = true;
        imCore = new ImApiImpl();
        imUtils = new FlutterMessageHandler();
        imCore.init(context);
        ImContentTypes.register(imCore);
    }

    /**
     * No init check here. The anchor id and direction pass through unchanged, and the result
     * arrives on sink.
     */
    public void fetchLastMessageId(long anchorMsgId, int direction, Consumer<Long> sink) {
        imCore.fetchLastMessageId(anchorMsgId, direction, sink);
    }

    /**
     * Like fetchLastMessageId, it runs without the init check and hands its Long result to sink.
     */
    public void fetchFirstMessageId(long anchorMsgId, int direction, Consumer<Long> sink) {
        imCore.fetchFirstMessageId(anchorMsgId, direction, sink);
    }

    /**
     * The class token clz fixes T, the ObjectResult subtype that the callback is typed to receive.
     */
    public <T extends ObjectResult<?>> void quitGroup(QuitGroupMessage message, Class<T> clz, ItemCallback<T> callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerStatusListener(message, clz, callback);
    }

    public void queryGroupInfo(@NonNull MessageReference messageReference, ProfileCallback profileCallback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.queryGroupInfo(messageReference, profileCallback);
    }

    /**
     * Maps an int content key to a MessageContent class on the core. It needs init because imCore
     * is created there.
     */
    public <T extends MessageContent> void registerMessageClass(final int key, Class<T> clz) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerMessageClass(key, clz);
    }

    /**
     * keyType ties the listener's generic type to a Conversation subclass, and the pair goes to
     * the core as given.
     */
    public <T extends Conversation<?, ?>> void registerNewConversationListener(final Class<T> keyType, NewConversationListener<T> newConversationListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerNewConversationListener(keyType, newConversationListener);
    }

    public <T extends Conversation<?, ?>> void registerBulkListener(final Class<T> keyType, ListResultCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerBulkListener(keyType, payListener);
    }

    /**
     * Takes only the listener object, without the key type used by registerBulkListener.
     */
    public void unRegisterBulkListener(ListResultCallback<?> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterBulkListener(payListener);
    }

    public void removeBlacklistListener(JsonCallback listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterMessageSendListener(listener);
    }

    /**
     * startMsgId and totalCount pass through unchanged. targetClazz fixes the ImMessage subtype
     * that jsonCallback is typed for.
     */
    public <T extends ImMessage<?>> void queryMessagesPage(long startMsgId, final int totalCount, final Class<T> targetClazz, BatchCallback<T> jsonCallback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.queryMessagesPage(startMsgId, totalCount, targetClazz, jsonCallback);
    }

    public <T extends ImMessage<?>> void removeMessageListener(BatchCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.removeMessageListener(listener);
    }

    public void removeUnreadCountListener(IndexCallback unreadListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.removeUnreadCountListener(unreadListener);
    }

    /**
     * userType binds the listener to a BaseUserInfo subtype, while unRegisterUserUpdateListener
     * removes it by listener alone.
     */
    public <T extends BaseUserInfo> void registerUserUpdateListener(final Class<T> userType, UserUpdateListener<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerUserUpdateListener(userType, listener);
    }

    public <T extends ImMessage<?>> void unRegisterMessageTypeListener(TargetMessage messageProvider, final Class<T> keyType) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterMessageTypeListener(messageProvider, keyType);
    }

    /**
     * The result type T comes from the SenderEntityMessage argument, not from a class token.
     */
    public <T extends ImMessage<?>> void sendSenderMessage(SenderEntityMessage<T> senderMessage, MessageCallback<T> callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.queryMessagesByType(senderMessage, callback);
    }

    /**
     * T is likewise carried by the PrivateMessage argument rather than by a Class parameter.
     */
    public <T extends ImMessage<?>> void sendPrivateMessage(PrivateMessage<T> convKeyProvider, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerConversationUpdateListener(convKeyProvider, listener);
    }

    /**
     * Completion is reported through OperationCallback, whose onSuccess carries no result value
     * and whose onError gives a code and description.
     */
    public void markAsRead(TargetTextMessage keyProvider, OperationCallback callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.markAsRead(keyProvider, callback);
    }

    /**
     * The key provider's own type parameter is a wildcard, so only keyType fixes T for the
     * listener.
     */
    public <T extends ImMessage<?>> void registerCustomListener(TargetContentMessage<?> keyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerCustomListener(keyProvider, keyType, listener);
    }

    /**
     * This method and the message methods after it share one shape: a key provider, a class token
     * fixing T, and a MessageCallback typed by it, all passed to the core unchanged.
     */
    public <T extends ImMessage<?>> void sendTargetFileMessage(TargetFileMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerFriendRequestListener(messageKeyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void registerOnlineStatusListener(SimpleTextMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerOnlineStatusListener(messageKeyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void registerMediaListener(MediaMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerMediaListener(messageKeyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void sendContentMessage(ContentMessage<?> keyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerGroupListener(keyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void sendFileMessage(FileMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerCallListener(messageKeyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void registerFriendListener(TextMessage keyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerFriendListener(keyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void registerFileListener(MediaReceiverMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerFileListener(messageKeyProvider, keyType, listener);
    }

    public <T extends ImMessage<?>> void registerMemberListener(RemindMessage messageKeyProvider, final Class<T> keyType, MessageCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerRemindListener(messageKeyProvider, keyType, listener);
    }

    /**
     * No init check: the flag lives in ImCenter, so it can be set before init.
     */
    public void setMessageSyncEnabled(boolean enabled) {
        ImCenter.getInstance().setMessageSyncEnabled(enabled);
    }

    /**
     * The NotificationMessage is handed over as is, and StatusCallback receives the outcome.
     */
    public void updateConversationStatus(NotificationMessage chatStatus, StatusCallback callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.updateConversationStatus(chatStatus, callback);
    }

    public void queryHistory(ConversationTargetMessage conversationView, DeleteCallback loadCallback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.queryHistory(conversationView, loadCallback);
    }

    public void connect() {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.reset();
    }

    /**
     * queryConversation also reaches this method, building the ConversationKeyMessage from a
     * ConversationMessage.
     */
    public void revokeMessage(ConversationKeyMessage chatId, OperationCallback callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.revokeMessage(chatId, callback);
    }

    /**
     * addPushListener in the alias group routes here too, so both names add to the same core
     * listener set.
     */
    public void addMessageStatusListener(JsonCallback listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.addMessageStatusListener(listener);
    }

    /**
     * T is bounded by GroupInfoResult, so callers pick the concrete group-info result class the
     * listener receives.
     */
    public <T extends GroupInfoResult<?>> void createGroup(GroupMessage keyProvider, final Class<T> keyType, ItemCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerMessageChangeListener(keyProvider, keyType, listener);
    }

    public void disconnect() {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.pause();
    }

    public void clearConversationAllUnread(ClearUnreadCallback callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.clearConversationAllUnread(callback);
    }

    public <T extends UnreadCountInfo<?>> void registerReadReceiptListener(ConversationMessage keyProvider, final Class<T> keyType, ItemCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerReadReceiptListener(keyProvider, keyType, listener);
    }

    /**
     * removeUnreadCountListener takes the same IndexCallback type.
     */
    public void addUnreadCountListener(IndexCallback unreadListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.addUnreadCountListener(unreadListener);
    }

    /**
     * No init check, so imCore must already exist. The start and end ids pass through unchanged to
     * an IdCallback.
     */
    public void fetchMessagesInRange(long startMsgId, long endMsgId, IdCallback callback) {
        imCore.fetchMessagesInRange(startMsgId, endMsgId, callback);
    }

    public void clearCache() {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.flushCache();
    }

    /**
     * The ReadReceiptMessage is the payload, and SendCallback reports the result.
     */
    public void sendMessage(ReadReceiptMessage sendProvider, SendCallback callback) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.sendMessage(sendProvider, callback);
    }

    public <T extends Conversation<?, ?>> void registerReactionListener(TopMessage messageProvider, final Class<T> keyType, EntityCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerReactionListener(messageProvider, keyType, listener);
    }

    /**
     * T is bounded by PagedListResult, the type payListener is declared to receive.
     */
    public <T extends PagedListResult<?>> void dismissGroup(GroupIdMessage keyProvider, final Class<T> keyType, ItemCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerMessageDraftListener(keyProvider, keyType, payListener);
    }

    public <T extends BaseUserInfo> void updateUser(T userInfo) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.updateUser(userInfo);
    }

    /**
     * No init check. The call forwards to ImCenter, which also logs the new value.
     */
    public void setFullDebugLog(boolean fullDebugLog) {
        ImCenter.getInstance().setFullDebugLog(fullDebugLog);
    }

    public <T extends ImMessage<?>> void unRegisterVideoListener(TargetMessage convKeyProvider, Class<T> messageType, PagedListCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterVideoListener(convKeyProvider, messageType, listener);
    }

    /**
     * registerVideoListener and unRegisterVideoListener share argument types, so the aliases
     * loadMessages and subscribeMessages each fit either one.
     */
    public <T extends ImMessage<?>> void registerVideoListener(TargetMessage convKeyProvider, Class<T> messageType, PagedListCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerVideoListener(convKeyProvider, messageType, listener);
    }

    /**
     * registerSessionListener and unRegisterSessionListener take identical arguments, which the
     * aliases queryConversationList and queryConversationHistory rely on.
     */
    public <T extends Conversation<?, ?>> void registerSessionListener(EmptyMessage messageProvider, final Class<T> keyType, ListLoadCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerSessionListener(messageProvider, keyType, payListener);
    }

    public <T extends Conversation<?, ?>> void unRegisterSessionListener(EmptyMessage messageProvider, final Class<T> keyType, ListLoadCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterSessionListener(messageProvider, keyType, payListener);
    }

    public <T extends Conversation<?, ?>> void registerConversationChangeListener(ConversationListMessage messageProvider, final Class<T> keyType, PagedResultCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerConversationChangeListener(messageProvider, keyType, payListener);
    }

    public <T extends MembersPageResult<?, ?>> void getGroupMembers(CursorMessage messageProvider, final Class<T> keyType, ItemCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerSearchListener(messageProvider, keyType, payListener);
    }

    public <T extends UnreadCountInfo<?>> void registerInteractionListener(EmptyMessage messageProvider, final Class<T> keyType, ItemCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerInteractionListener(messageProvider, keyType, payListener);
    }

    public <T extends DataResult<?>> void joinGroup(GroupInviteMessage keyProvider, final Class<T> keyType, ItemCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerPushListener(keyProvider, keyType, listener);
    }

    /**
     * Removal takes the listener alone, with no key type, like the other single-argument
     * unRegister methods.
     */
    public void unRegisterNewConversationListener(NewConversationListener<?> newConversationListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterNewConversationListener(newConversationListener);
    }

    public <T extends BaseUserInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> userUpdateListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.unRegisterUserUpdateListener(userUpdateListener);
    }

    public <T extends ListResult<?>> void kickoutGroup(GroupMemberMessage keyProvider, final Class<T> keyType, ItemCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerTypingListener(keyProvider, keyType, payListener);
    }

    /**
     * There are two type parameters: C fixes the content type inside the holder, and T the message
     * type the listener gets.
     */
    public <C extends MessageContent, T extends ImMessage<?>> void registerCommandListener(ContentHolder<C> messageKeyProvider, final Class<T> keyType, ItemCallback<T> listener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerCommandListener(messageKeyProvider, keyType, listener);
    }

    public void registerMsgStatusListener(ConversationListener conversationListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerMsgStatusListener(conversationListener);
    }


    /**
     * Reads ImCenter's flag without an init check, so it works before init.
     */
    public boolean isMessageSyncEnabled() {
        return ImCenter.getInstance().isMessageSyncEnabled();
    }

    /**
     * Like isMessageSyncEnabled, it reads ImCenter directly and needs no init.
     */
    public boolean isFullDebugLog() {
        return ImCenter.getInstance().isFullDebugLog();
    }

    /**
     * Deprecated path: a raw uid and an untyped model go to the core's updateLocalData instead of
     * a BaseUserInfo.
     */
    @Deprecated
    public void login(long uid, Object userModel) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.updateLocalData(uid, userModel);
    }

    /**
     * The BaseUserInfo subtype goes to the core unchanged, so the core sees the caller's concrete
     * class.
     */
    public <T extends BaseUserInfo> void setUserInfo(T currentUser) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.saveUserInfo(currentUser);
    }

    public void logout() {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.logout();
    }

    /**
     * The ReadConversationMessage provider and a ListResult class token go to the core together.
     */
    public <T extends ListResult<?>> void registerGroupUpdateListener(ReadConversationMessage messageProvider, final Class<T> keyType, ItemCallback<T> payListener) {
        Preconditions.checkPreConditionFlag(initialized, "请初始化ImSdk");
        imCore.registerGroupUpdateListener(messageProvider, keyType, payListener);
    }

    // The names the app's callers use, each on the imCore method of the same shape.

    public <T extends ImMessage<?>> void loadMessages(TargetMessage target, Class<T> messageType, PagedListCallback<T> listener) {
        // Inherits registerVideoListener's init check, and the arguments keep their order.
        registerVideoListener(target, messageType, listener);
    }

    public <T extends ImMessage<?>> void subscribeMessages(TargetMessage target, Class<T> messageType, PagedListCallback<T> listener) {
        // Takes the same arguments as loadMessages but lands on unRegisterVideoListener.
        unRegisterVideoListener(target, messageType, listener);
    }

    public <T extends ImMessage<?>> void addMessageListener(long targetId, int conversationType, Class<T> messageType, BatchCallback<T> listener) {
        // targetId becomes startMsgId and conversationType becomes totalCount. For example,
        // addMessageListener(42, 1, M.class, cb) reaches imCore.queryMessagesPage(42, 1, M.class,
        // cb).
        queryMessagesPage(targetId, conversationType, messageType, listener);
    }

    public void queryLastMessageId(long targetId, int conversationType, Consumer<? super Long> sink) {
        // sink::accept adapts a Consumer<? super Long> to the Consumer<Long> that
        // fetchLastMessageId takes. targetId becomes anchorMsgId and conversationType becomes
        // direction, and like the target method, no init check runs.
        fetchLastMessageId(targetId, conversationType, sink::accept);
    }

    public void addPushListener(JsonCallback listener) {
        addMessageStatusListener(listener);
    }

    public <T extends Conversation<?, ?>> void addNewConversationListener(Class<T> keyType, NewConversationListener<T> listener) {
        // Inherits the init check of registerNewConversationListener, and the key type and
        // listener pass through unchanged.
        registerNewConversationListener(keyType, listener);
    }

    public <T extends Conversation<?, ?>> void addPropertyListener(Class<T> keyType, ListResultCallback<T> listener) {
        // Inherits registerBulkListener's init check, and the arguments keep their order.
        registerBulkListener(keyType, listener);
    }

    public <T extends Conversation<?, ?>> void queryConversationList(EmptyMessage query, Class<T> keyType, ListLoadCallback<T> listener) {
        // Inherits registerSessionListener's init check, with the query passed as its message
        // provider.
        registerSessionListener(query, keyType, listener);
    }

    public <T extends Conversation<?, ?>> void queryConversationHistory(EmptyMessage query, Class<T> keyType, ListLoadCallback<T> listener) {
        // Takes the same arguments as queryConversationList but lands on
        // unRegisterSessionListener.
        unRegisterSessionListener(query, keyType, listener);
    }

    /** Deletes one conversation (ConversationApi, the messages tab's delete), answered as an item. */
    public <T extends Conversation<?, ?>> void queryConversation(ConversationMessage query, Class<T> keyType, ItemCallback<T> listener) {
        // A fresh key copies targetId, conversationType and extra, and the query object itself is
        // not passed on.
        ConversationKeyMessage key = new ConversationKeyMessage();
        key.targetId = query.targetId;
        key.conversationType = query.conversationType;
        key.extra = query.extra;
        revokeMessage(key, new OperationCallback() {
            @Override
            public void onSuccess() {
                // Success carries no value, so the item callback always gets null here, never a T.
                listener.onItemLoaded(null);
            }

            @Override
            public void onError(int code, String desc) {
                // The error code and description pass through unchanged.
                listener.onError(code, desc);
            }
        });
    }
}
