package app.im.chat2;

import android.util.Pair;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.chat.entity.ConversationEntity;
import app.im.api2.ConversationApi;
import app.im.api2.LongConnectManager;
import app.im.conversation.ConversationDataUtils;
import app.im.model.TargetInfo;
import app.im.sdk.callback.ClearUnreadCallback;
import app.im.sdk.callback.EntityCallback;
import app.im.sdk.callback.IndexCallback;
import app.im.sdk.callback.ItemCallback;
import app.im.sdk.callback.ListLoadCallback;
import app.im.sdk.callback.ListResultCallback;
import app.im.sdk.callback.NewConversationListener;
import app.im.sdk.callback.OperationCallback;
import app.im.sdk.callback.PagedResultCallback;
import app.im.sdk.callback.StatusCallback;
import app.log.IkLog;
import app.net.model.RxNetResponse;
import app.sdk.im.message.model.param.UnreadCountMessage;
import im.message.model.ConversationKeyMessage;
import im.message.model.ConversationListMessage;
import im.message.model.ConversationMessage;
import im.message.model.ConversationTargetMessage;
import im.message.model.ReadConversationMessage;
import im.message.model.EmptyMessage;
import im.message.model.ExtraMessageBase;
import im.message.model.NotificationMessage;
import im.message.model.TopMessage;
import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.ConversationTarget;
import im.model.ExtraContainer;
import im.model.ExtraFriendWrapper;
import im.model.ExtraSyncWrapper;
import im.model.ImMessage;
import im.model.SimpleUserInfo;
import im.model.UnreadCountInfo;
import im.sdk.ImCenter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * The conversation list of the logged-in user: stored in ImDatabaseManager (local first), refreshed
 * from ConversationApi, kept in step with the open chat (sending, failed, deleted, read) and the
 * long-link pushes, and the total unread count pushed to its listeners.
 */
public class ConversationManager {

    /** Push types after which the conversation list and unread count change. */
    public static final String PUSH_NEW_MSG = "im.n.new_msg";

    public final Map<NewConversationListener<?>, Class<?>> newConversationListeners = new ConcurrentHashMap<>();
    public final List<IndexCallback> unreadListeners = new CopyOnWriteArrayList<>();
    public final Map<ListResultCallback<?>, Class<?>> propertyListeners = new ConcurrentHashMap<>();

    /** Listens for new-message pushes: the server's list is fetched again and the unread count sent. */
    public void registerSyncListeners() {
        LongConnectManager.getInstance().addListener((type, body) -> {
            if (PUSH_NEW_MSG.equals(type)) {
                refreshConversations();
            }
        });
    }

    public <T extends Conversation<?, ?>> void registerNewConversationListener(Class<T> type, NewConversationListener<T> listener) {
        newConversationListeners.put(listener, type);
    }

    public void unRegisterNewConversationListener(NewConversationListener<?> listener) {
        newConversationListeners.remove(listener);
    }

    public void addUnreadCountListener(IndexCallback listener) {
        if (!unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadCountListener(IndexCallback listener) {
        unreadListeners.remove(listener);
    }

    /** Local conversations first (one page), then the server's first screen, stored and read back. */
    public <T extends Conversation<?, ?>> void queryConversationList(EmptyMessage query, Class<T> type, ListLoadCallback<T> callback) {
        long uid = ImCenter.getInstance().getUid();
        ImDatabaseManager.getInstance().getConversations(type, uid, Pair.create(0L, 0L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (!list.isEmpty() && callback != null) {
                        callback.onListLoaded(list, list.size() >= 50);
                    }
                    fetchFirstScreen(query, type, callback);
                }, error -> {
                    IkLog.logError("NWIMSDK", String.valueOf(error));
                    fetchFirstScreen(query, type, callback);
                });
    }

    private <T extends Conversation<?, ?>> void fetchFirstScreen(EmptyMessage query, Class<T> type, ListLoadCallback<T> callback) {
        long uid = ImCenter.getInstance().getUid();
        ConversationApi.getFirstScreen(query == null ? null : query.extra)
                .subscribeOn(Schedulers.io())
                .map(resp -> {
                    if (!resp.isSuccess() || resp.getData() == null) {
                        throw new IllegalStateException(resp.getCode() + ":" + resp.getErrorMessage());
                    }
                    ImDatabaseManager.getInstance().getDao().insertConversations(
                            ConversationDataUtils.parseDbItems(resp.getData().conversationList));
                    return resp.getData().hasMore;
                })
                .flatMap(hasMore -> ImDatabaseManager.getInstance().getConversations(type, uid, Pair.create(0L, 0L))
                        .map(list -> Pair.create(list, hasMore)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (callback != null) {
                        callback.onListLoaded(pair.first, pair.second);
                    }
                    notifyNewConversations(pair.first);
                    notifyConversationRefresh();
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    private <T extends Conversation<?, ?>> void notifyNewConversations(List<T> list) {
        for (Map.Entry<NewConversationListener<?>, Class<?>> entry : newConversationListeners.entrySet()) {
            if (!list.isEmpty() && entry.getValue().isInstance(list.get(0))) {
                ((NewConversationListener) entry.getKey()).onConversationsAdded(list);
            }
        }
    }

    /** Fetches the server's first screen into the database, then sends the unread count. */
    public void refreshConversations() {
        ConversationApi.getFirstScreen(null)
                .subscribeOn(Schedulers.io())
                .filter(resp -> resp.isSuccess() && resp.getData() != null)
                .subscribe(resp -> {
                    ImDatabaseManager.getInstance().getDao().insertConversations(
                            ConversationDataUtils.parseDbItems(resp.getData().conversationList));
                    notifyPropertyListeners(resp.getData().conversationList);
                    notifyPushedConversations(resp.getData().conversationList);
                    notifyConversationRefresh();
                }, error -> IkLog.logError("NWIMSDK", String.valueOf(error)));
    }

    /** The conversations a pushed message changed, to each new-conversation listener in its type, on the main thread. */
    private void notifyPushedConversations(List<JsonElement> conversations) {
        for (Map.Entry<NewConversationListener<?>, Class<?>> entry : newConversationListeners.entrySet()) {
            List list = ConversationDataUtils.parseConversations(conversations, (Class) entry.getValue());
            if (!list.isEmpty()) {
                AndroidSchedulers.mainThread().createWorker().schedule(() -> ((NewConversationListener) entry.getKey()).onConversationsAdded(list));
            }
        }
    }

    /** Sends the stored total unread count of the user to the unread listeners. */
    public void notifyConversationRefresh() {
        ImDatabaseManager.getInstance().getUnreadCount(ImCenter.getInstance().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    for (IndexCallback listener : unreadListeners) {
                        listener.onIndex(count);
                    }
                }, error -> IkLog.logError("NWIMSDK", String.valueOf(error)));
    }

    /** The conversation of a message being sent shows it as its last message. */
    public <T extends ImMessage<?>> void updateSendingConversation(T msg, BaseUserInfo sendUser, BaseUserInfo resUser) {
        saveConversationOf(msg, sendUser, resUser, 1);
    }

    public <T extends ImMessage<?>> void updateSendFailedConversation(T msg, BaseUserInfo sendUser, BaseUserInfo resUser) {
        saveConversationOf(msg, sendUser, resUser, 2);
    }

    private <T extends ImMessage<?>> void saveConversationOf(T msg, BaseUserInfo sendUser, BaseUserInfo resUser, int lastMsgStatus) {
        Conversation<?, ?> conversation = ConversationDataUtils.buildConversationFromMessage(
                Conversation.class, msg, simple(sendUser), simple(resUser));
        if (conversation != null) {
            conversation.lastMsgStatus = lastMsgStatus;
            ImDatabaseManager.getInstance().getDao().insertConversation(ConversationDataUtils.toDbItem(conversation));
            notifyConversationRefresh();
        }
    }

    private static SimpleUserInfo simple(BaseUserInfo user) {
        if (user == null || user instanceof SimpleUserInfo) {
            return (SimpleUserInfo) user;
        }
        SimpleUserInfo info = new SimpleUserInfo();
        info.uid = user.uid;
        info.nick = user.nick;
        info.portrait = user.portrait;
        return info;
    }

    /** After the newest message was deleted, the conversation shows the one now last. */
    public void updateConversationForDelMsg(boolean notifyUI, long lastVersionId, long targetId, int conversationType) {
        if (!notifyUI) {
            return;
        }
        Conversation<?, ?> conversation = ConversationDataUtils.buildConversationFromLastMessage(
                Conversation.class, targetId, targetId, conversationType);
        if (conversation != null) {
            ImDatabaseManager.getInstance().getDao().updateConversation(ConversationDataUtils.toDbItem(conversation));
        }
        notifyConversationRefresh();
    }

    public void resetUnreadCount(long targetId, int conversationType) {
        ImDatabaseManager.getInstance().clearUnreadCount(ImCenter.getInstance().getUid(), targetId, conversationType);
        Observable.just(0).subscribeOn(Schedulers.io()).subscribe(o -> notifyConversationRefresh());
    }

    /** Marks a conversation read on the server and clears its stored unread count. */
    public <T extends ExtraSyncWrapper<?>> void markConversationRead(ConversationTargetMessage message, Class<T> type, ItemCallback<T> callback) {
        ReadConversationMessage request = new ReadConversationMessage();
        request.targetId = message.targetId;
        request.conversationType = message.conversationType;
        request.extra = message.extra;
        makeConversationRead(request, type, callback);
    }

    public <T extends ExtraContainer<?>> void makeConversationRead(ReadConversationMessage message, Class<T> type, ItemCallback<T> callback) {
        resetUnreadCount(message.targetId, message.conversationType);
        deliver(ConversationApi.makeConversationRead(message, (Class) type), (ItemCallback) callback);
    }

    /** The server's total unread count. */
    public <T extends UnreadCountInfo<?>> void getTotalUnreadCount(ExtraMessageBase message, Class<T> type, ItemCallback<T> callback) {
        UnreadCountMessage request = new UnreadCountMessage();
        request.extra = message == null ? null : message.extra;
        deliver(ConversationApi.getTotalUnreadCount(request, type), callback);
    }

    private <T extends ExtraContainer<?>> void deliver(Observable<RxNetResponse<T>> request, ItemCallback<T> callback) {
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (callback == null) {
                        return;
                    }
                    if (resp.isSuccess()) {
                        callback.onItemLoaded(resp.getData());
                    } else {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** Sets a conversation undisturbed (or not) on the server, then in the database. */
    public void updateConversationStatus(NotificationMessage message, StatusCallback callback) {
        long uid = ImCenter.getInstance().getUid();
        ConversationApi.setConversationNotificationStatus(message.targetId, message.notificationStatus, message.conversationType, message.extra)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccess()) {
                        ImDatabaseManager.getInstance().setUndisturbedSign(uid, message.targetId, message.conversationType, message.notificationStatus);
                        if (callback != null) {
                            callback.onStatusChanged(message.notificationStatus);
                        }
                    } else if (callback != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** Deletes a conversation on the server, then it and its messages in the database. */
    public void deleteConversation(ConversationKeyMessage message, OperationCallback callback) {
        long uid = ImCenter.getInstance().getUid();
        ConversationMessage request = new ConversationMessage();
        request.targetId = message.targetId;
        request.conversationType = message.conversationType;
        request.extra = message.extra;
        ConversationApi.deleteConversation(request, ExtraFriendWrapper.class)
                .observeOn(Schedulers.io())
                .doOnNext(resp -> {
                    if (resp.isSuccess()) {
                        ImDatabaseManager.getInstance().getDao().deleteConversation(uid, message.targetId, message.conversationType);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccess()) {
                        notifyConversationRefresh();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** A stored conversation. */
    public <T extends Conversation<?, ?>> void queryConversation(ConversationMessage message, Class<T> type, EntityCallback<T> callback) {
        long uid = ImCenter.getInstance().getUid();
        ImDatabaseManager.getInstance().getConversation(uid, message.targetId, message.conversationType)
                .map(entity -> entity == null ? null : ConversationDataUtils.parseConversation(entity.originDataString, type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversation -> {
                    if (callback == null) {
                        return;
                    }
                    if (conversation != null) {
                        callback.onEntityLoaded(conversation);
                    } else {
                        callback.onError(-1, "no such conversation");
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** The server's view of the given conversations. */
    public <T extends Conversation<?, ?>> void queryConversationProperty(ConversationListMessage message, Class<T> type, PagedResultCallback<T> callback) {
        List<TargetInfo> targets = new ArrayList<>();
        if (message.conversationTargetInfo != null) {
            for (ConversationTarget target : message.conversationTargetInfo) {
                targets.add(new TargetInfo(target.targetId, target.conversationType));
            }
        }
        ConversationApi.queryConversationProperty(ImCenter.getInstance().getUid(), targets, message.extra)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (callback == null) {
                        return;
                    }
                    if (resp.isSuccess() && resp.getData() != null) {
                        callback.onPageLoaded(ConversationDataUtils.parseConversations(resp.getData().conversationList, type));
                    } else {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** Listeners that get each list of conversations the server sends, parsed into their class. */
    public <T extends Conversation<?, ?>> void registerPropertyListener(Class<T> type, ListResultCallback<T> listener) {
        propertyListeners.put(listener, type);
    }

    public void unRegisterPropertyListener(ListResultCallback<?> listener) {
        propertyListeners.remove(listener);
    }

    private void notifyPropertyListeners(List<JsonElement> conversations) {
        for (Map.Entry<ListResultCallback<?>, Class<?>> entry : propertyListeners.entrySet()) {
            List list = ConversationDataUtils.parseConversations(conversations, (Class) entry.getValue());
            AndroidSchedulers.mainThread().createWorker().schedule(() -> ((ListResultCallback) entry.getKey()).onListResult(list));
        }
    }

    /** The page of conversations older than the oldest stored one, from the server, then stored. */
    public <T extends Conversation<?, ?>> void queryConversationHistory(EmptyMessage query, Class<T> type, ListLoadCallback<T> callback) {
        long uid = ImCenter.getInstance().getUid();
        ImDatabaseManager.getInstance().getVersionBounds(uid)
                .flatMap(bounds -> ConversationApi.getHistoryConversations(bounds.first, bounds.second, query == null ? null : query.extra))
                .observeOn(Schedulers.io())
                .doOnNext(resp -> {
                    if (resp.isSuccess() && resp.getData() != null) {
                        ImDatabaseManager.getInstance().getDao().insertConversations(
                                ConversationDataUtils.parseDbItems(resp.getData().conversationList));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (callback == null) {
                        return;
                    }
                    if (resp.isSuccess() && resp.getData() != null) {
                        callback.onListLoaded(ConversationDataUtils.parseConversations(resp.getData().conversationList, type), resp.getData().hasMore);
                    } else {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** Pins or unpins a conversation on the server, then in the database. */
    public <T extends Conversation<?, ?>> void setConversationTop(TopMessage message, Class<T> type, EntityCallback<T> callback) {
        long uid = ImCenter.getInstance().getUid();
        ConversationApi.updateConversationTopStatus(message)
                .observeOn(Schedulers.io())
                .map(resp -> {
                    if (!resp.isSuccess()) {
                        throw new IllegalStateException(resp.getCode() + ":" + resp.getErrorMessage());
                    }
                    ConversationEntity entity = ImDatabaseManager.getInstance().getDao().queryConversation(uid, message.targetId, message.conversationType);
                    if (entity == null) {
                        return null;
                    }
                    T conversation = ConversationDataUtils.parseConversation(entity.originDataString, type);
                    conversation.topSign = message.topSign;
                    ImDatabaseManager.getInstance().getDao().updateConversation(ConversationDataUtils.toDbItem(conversation));
                    return conversation;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversation -> {
                    if (callback != null && conversation != null) {
                        callback.onEntityLoaded(conversation);
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }

    /** Clears the unread count of every conversation, on the server and in the database. */
    public void clearConversationAllUnread(ClearUnreadCallback callback) {
        long uid = ImCenter.getInstance().getUid();
        ConversationApi.clearConversationAllUnread(uid)
                .subscribeOn(Schedulers.io())
                .doOnNext(resp -> {
                    if (resp.isSuccess()) {
                        ImDatabaseManager.getInstance().resetUnreadCounts(uid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccess()) {
                        notifyConversationRefresh();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(-1000, String.valueOf(error.getMessage()));
                    }
                });
    }
}
