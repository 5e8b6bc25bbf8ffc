/*
 * Keeps stored user records in step with the user data carried by conversations and messages, and
 * tells registered listeners about users that are new or changed. Incoming users are gathered into
 * a map keyed by uid and compared with the database copies by their raw origin string. Only the
 * users that differ are converted, announced to listeners and saved. Listeners receive users in
 * the class given by the last registerUserUpdateListener call, parsed from the raw string, or as
 * DefaultUserInfo when no class was given. Notifying and saving happen on the Android main thread.
 */
package app.im.chat2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;
import rx.functions.Func1;

import app.db.chat.entity.UserEntity;
import app.im.conversation.ConversationDataUtils;
import app.im.conversation.UserValidator;
import app.im.sdk.callback.UserUpdateListener;
import app.log.IkLog;

import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.DefaultUserInfo;
import im.model.ImMessage;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * listening user information
 */
public class UserInfoManager {

    /**
     * Listeners are matched by equality, and registration skips one that is already present, so
     * each listener is notified once per update.
     */
    public List<UserUpdateListener<?>> listeners = new ArrayList<>();
    /**
     * Every registration overwrites this class, so the last caller decides how saveUserInfos
     * parses users for all listeners.
     */
    public Class<? extends BaseUserInfo> userInfoClass;

    /**
     * Notifies the registered listeners of updated users
     */
    private <T extends BaseUserInfo> void notifyListeners(List<T> users) {
        // A null or empty list notifies no one. Each listener is cast to the caller's T without a
        // check, so a type mismatch shows up only inside the listener.
        if (users == null || users.isEmpty()) {
            return;
        }
        for (UserUpdateListener<?> updateListener : listeners) {
            if (updateListener != null) {
                //noinspection unchecked
                ((UserUpdateListener<T>) updateListener).onUsersUpdated(users);
            }
        }
    }

    private void loadUserInfos(final List<Long> userIds, final Map<Long, DefaultUserInfo> userInfoMap) {
        ImDatabaseManager.getInstance().getUsers(userIds)
            // 过滤掉已经存在的User数据
            .map(new Func1<ConcurrentHashMap<Long, UserEntity>, Map<Long, DefaultUserInfo>>() {

                @Override
                public Map<Long, DefaultUserInfo> call(final ConcurrentHashMap<Long, UserEntity> longUserEntityConcurrentHashMap) {
                    // This changes userInfoMap in place. An entry is removed when the stored
                    // entity has the same non-empty raw string. For example, stored "x" and
                    // incoming "x" drop the user, while stored "x" with incoming "y", or no stored
                    // row at all, keep it for saving.
                    Iterator<Map.Entry<Long, DefaultUserInfo>> it = userInfoMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, DefaultUserInfo> next = it.next();
                        DefaultUserInfo value = next.getValue();
                        UserEntity userEntity = longUserEntityConcurrentHashMap.get(value.uid);
                        UserValidator.validate(value);
                        if (userEntity != null && value != null && !TextUtils.isEmpty(userEntity.originDataString)
                            && !TextUtils.isEmpty(value.originUserModel)
                            && userEntity.originDataString.equals(value.originUserModel)) {
                            it.remove();
                        }
                    }
                    // The same map object is returned, now holding only new or changed users.
                    return userInfoMap;
                }
            })
            // 进行入库操作
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Action1<Map<Long, DefaultUserInfo>>() {
                @Override
                public void call(final Map<Long, DefaultUserInfo> userInfoMap) {
                    // Saving runs on the main thread, and an empty remainder makes saveUserInfos
                    // do nothing.
                    saveUserInfos(userInfoMap);
                }
            });
    }

    /**
     * Emits TRUE when no record exists and FALSE when either raw string is empty. Otherwise it
     * emits whether the two strings differ. A value that is not a DefaultUserInfo is converted
     * first, so both branches compare the same field.
     */
    public <T extends BaseUserInfo> rx.Observable<Boolean> isUserInfoChanged(final T userInfo) {
        return ImDatabaseManager.getInstance().getUser(userInfo.uid)
            .map(new Func1<UserEntity, Boolean>() {
                @Override
                public Boolean call(final UserEntity user) {
                    if (user != null) {
                        if (userInfo instanceof DefaultUserInfo) {
                            // 如果UserEntity存在，就比较两者UserEntity中的originUserModel是否一致
                            DefaultUserInfo originUserInfo = (DefaultUserInfo) userInfo;
                            if (!TextUtils.isEmpty(user.originDataString) && !TextUtils
                                .isEmpty(originUserInfo.originUserModel)) {
                                return !user.originDataString
                                    .equals(originUserInfo.originUserModel);
                            } else {
                                return Boolean.FALSE;
                            }
                        } else {
                            DefaultUserInfo originUserInfo = DefaultUserInfo.fromObjectToDefaultUserInfo(userInfo);
                            if (!TextUtils.isEmpty(user.originDataString) && !TextUtils
                                .isEmpty(originUserInfo.originUserModel)) {
                                return !user.originDataString
                                    .equals(originUserInfo.originUserModel);
                            } else {
                                return Boolean.FALSE;
                            }
                        }
                    } else {
                        return Boolean.TRUE;
                    }

                }
            });
    }

    /**
     * Register user information monitoring
     */
    public <T extends BaseUserInfo> void registerUserUpdateListener(Class<T> userInfoClass,
            UserUpdateListener<T> listener) {
        this.userInfoClass = userInfoClass;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unregistration of user information listeners
     */
    public <T extends BaseUserInfo> void unRegisterUserUpdateListener(UserUpdateListener<T> listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Load User Information from a list of conversations (single conversation)
     */
    public <T extends Conversation<?, ?>> void loadUserInfosFromConversations(List<T> conversations) {
        // The list must be non-null. Only conversations of type 1 that carry user data are read.
        // Duplicate uids repeat in userIds but keep a single map entry, the last one seen. For
        // example, two conversations with uid 7 give ids [7, 7] and one user.
        if (conversations.isEmpty()) {
            return;
        }
        List<Long> userIds = new ArrayList<>();
        Map<Long, DefaultUserInfo> userInfoMap = new HashMap<>();
        for (Conversation<?, ?> conv : conversations) {
            if (conv.conversationType == 1
                    && conv.userInfo != null) {
                DefaultUserInfo userInfo = (DefaultUserInfo) BaseUserInfo.fromJsonUserInfo(conv,
                        DefaultUserInfo.class);

                if (userInfo != null) {
                    userIds.add(userInfo.uid);
                    userInfoMap.put(userInfo.uid, userInfo);
                }
            }
        }
        loadUserInfos(userIds, userInfoMap);

    }

    /**
     * Load User Information from Message Lists (General Chat)
     */
    public <T extends ImMessage<?>, U extends BaseUserInfo> void loadUserInfosFromMessages(List<T> messages) {
        // This works like the conversation variant but has no type filter, so every message that
        // carries user data contributes.
        if (messages.isEmpty()) {
            return;
        }
        List<Long> userIds = new ArrayList<>();
        Map<Long, DefaultUserInfo> userInfoMap = new HashMap<>();

        for (ImMessage<?> message : messages) {
            if (message.userInfo != null) {
                DefaultUserInfo userInfo = (DefaultUserInfo) BaseUserInfo.fromJsonUserInfo(message,
                        DefaultUserInfo.class);
                if (userInfo != null) {
                    userIds.add(userInfo.uid);
                    userInfoMap.put(userInfo.uid, userInfo);
                }
            }
        }

        loadUserInfos(userIds, userInfoMap);
    }

    /**
     * Operate storage User information and notify listeners
     */
    @SuppressWarnings("unchecked")
    public <U extends BaseUserInfo> void saveUserInfos(Map<Long, DefaultUserInfo> userInfoMap) {
        if (userInfoMap.size() > 0) {
            List<UserEntity> userEntities = new ArrayList<>();
            // 存入数据库
            List<U> users = new ArrayList<>();
            // Each user is re-parsed from its raw string into userInfoClass when one is
            // registered. Otherwise the DefaultUserInfo itself is passed on, cast to U without a
            // check. Listeners are notified before saveUsers is called.
            for (DefaultUserInfo userInfo : userInfoMap.values()) {
                userEntities.add(UserEntity.fromUserInfoEntity(userInfo));
                if (userInfoClass != null) {
                    users.add(
                            (U) BaseUserInfo.fromJson(userInfo.originUserModel, userInfoClass));
                } else {
                    users.add((U) userInfo);
                }
            }
            notifyListeners(users);
            ImDatabaseManager.getInstance().saveUsers(userEntities);
        }
    }

    /**
     * Save User information if it is not stored yet or has changed
     */
    public <T extends BaseUserInfo> void saveUserInfoIfAbsent(final T userInfo) {
        isUserInfoChanged(userInfo)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(final Boolean isChanged) {
                    // TRUE covers both a missing record and a changed raw string. Only then are
                    // listeners told and the entity updated.
                    if (isChanged) {
                        // 不存在或已更新，需要入库
                        IkLog.logInfo("NWIMSDK", "用户数据不存在需要入库");
                        List<T> users = ConversationDataUtils.listOfUser(userInfo);
                        notifyListeners(users);
                        ImDatabaseManager.getInstance().updateEntity(userInfo);
                    }
                }
            });
    }

    /** Users carried by loaded messages go to the user store, as loadUserInfosFromMessages does. */
    public <T extends ImMessage<?>> void onMessagesLoaded(List<T> messages) {
        loadUserInfosFromMessages(messages);
    }
}
