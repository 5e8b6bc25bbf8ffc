/*
 * Keeps the signed-in user's state for the IM SDK in one shared instance: the uid, the user model,
 * four manager objects and flags for full debug logging and message sync. init registers listeners
 * on two of the managers, once only. login validates the user, stores uid and model, persists the
 * uid through HostUidStore and registers the long connection. logout undoes this, deleting the
 * uid's local conversations before zeroing it. getUid falls back to the persisted uid whenever the
 * field is zero.
 */
package im.sdk;

import java.util.Map;

import app.json.Jsons;
import app.log.IkLog;
import im.model.BaseUserInfo;
import im.model.DefaultUserInfo;
import app.im.chat2.ConversationManager;
import app.im.chat2.GroupOperations;
import app.im.chat2.ImChatRepository;
import app.im.chat2.UserInfoManager;
import app.im.api2.LongConnectManager;
import app.im.conversation.UserValidator;
import q.a.w.util.HostUidStore;
import q.a.w.util.LogUtils;
import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

public class ImCenter {
    // SDK 版本号
    public static final String VERSION_NAME = "0.0.79";

    public static class SingletonHolder {
        public static final ImCenter INSTANCE = new ImCenter();

        public static ImCenter getInstance() {
            return INSTANCE;
        }
    }

    public static ImCenter getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean fullDebugLog = false;

    public void setFullDebugLog(boolean fullDebugLog) {
        this.fullDebugLog = fullDebugLog;
        IkLog.logInfo("NWIMSDK","setFullDebugLog = " + fullDebugLog);
    }

    public ImChatRepository sessionManager = new ImChatRepository();
    public GroupOperations userManager = new GroupOperations();
    public ConversationManager chatManager = new ConversationManager();
    public UserInfoManager userStore = new UserInfoManager();


    public long uid;

    public Object userModel;


    /**
     * Zero means unset: the value is then reloaded from HostUidStore and cached, and if the store
     * also yields 0, the next call reads it again.
     */
    public long getUid() {
        if (uid == 0) {
            uid = HostUidStore.getHostUid();
        }
        return uid;
    }


    /**
     * The cast is unchecked and T is erased, so a wrong T fails only where the caller uses the
     * result, with a ClassCastException.
     */
    public <T> T getUserModel() {
        return (T) userModel;
    }

    public boolean initialized = false;

    /**
     * A second call only logs an error and returns, so the session and sync listeners are never
     * registered twice.
     */
    public void init() {
        if (initialized) {
            IkLog.logError("NWIMSDK", "IM SDK 已经初始化过了，请勿重复调用初始化方法");
            return;
        }
        initialized = true;
        sessionManager.registerImListeners();
        chatManager.registerSyncListeners();
    }

    public boolean messageSyncEnabled = true;  // 默认同步消息(true)

    public boolean isMessageSyncEnabled() {
        return messageSyncEnabled;
    }

    public boolean isFullDebugLog() {
        return fullDebugLog;
    }


    @Deprecated
    public void login(long uid, Object userModel) {
        // The message is built inside a lambda, so the JSON conversion of userModel runs only if
        // LogUtils evaluates it.
        LogUtils.logDebugLazy(() -> "ImCenter Login: " + uid + ", " + Jsons.toJson(userModel));
        HostUidStore.saveHostUid(uid);
        this.userModel = userModel;
        this.uid = uid;

        LongConnectManager.getInstance().register();
        LogUtils.logLocalConversations(uid);
    }

    public <T extends BaseUserInfo> void login(T loginUser) {
        LogUtils.logDebugLazy(() -> "ImCenter Login: " + Jsons.toJson(loginUser));
        // 验证用户信息
        UserValidator.validate(loginUser);

        // ✅ 保存登录用户信息（登录场景）
        saveUser(loginUser);

        // 保存用户信息到存储
        userStore.saveUserInfoIfAbsent(loginUser);
        LongConnectManager.getInstance().register();
        LogUtils.logLocalConversations(loginUser.uid);
    }

    public void logout() {
        LongConnectManager.getInstance().unregister();
        userModel = null;
        // getUid runs before uid is zeroed, so the deletion targets the signed-in uid. If the
        // field was 0, the uid is reloaded from HostUidStore, which is cleared only on the next
        // lines.
        ImDatabaseManager.getInstance().deleteConversation(getUid());
        uid = 0;
        HostUidStore.clearHostUid();
    }


    public void setMessageSyncEnabled(boolean messageSyncEnabled) {
        this.messageSyncEnabled = messageSyncEnabled;
    }

    public <T extends BaseUserInfo> void saveUser(T currentUser) {
        HostUidStore.saveHostUid(currentUser.uid);
        if (currentUser instanceof DefaultUserInfo) {
            // A DefaultUserInfo contributes its originUserModel converted to a Map, so
            // getUserModel then returns a Map. Any other subtype is stored as the object itself.
            this.userModel = BaseUserInfo.fromJsonToObj(
                    ((DefaultUserInfo) currentUser).originUserModel,
                    Map.class);
        } else {
            this.userModel = currentUser;
        }
        this.uid = currentUser.uid;
    }

    /**
     * 更新用户信息（保存到uid和本地存储）
     *
     * @param userInfo 用户信息
     */
    public <T extends BaseUserInfo> void updateUser(T userInfo) {
        // 验证用户信息
        UserValidator.validate(userInfo);
        // Only the current user's record replaces uid and userModel; records for other users go to
        // userStore alone. Example: with uid 7, updating a user with uid 9 skips saveUser.
        if (uid == userInfo.uid) {
            saveUser(userInfo);
        }

        userStore.saveUserInfoIfAbsent(userInfo);
    }
}
