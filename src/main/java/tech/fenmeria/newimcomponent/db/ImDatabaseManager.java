/*
 * Opens the chat database as an app-wide singleton and wraps its DAO calls for conversations,
 * messages, receipts and users. The constructor chooses between a plain Room database and a
 * passphrase-protected one. It opens the chosen database once to prove it can be read, and
 * rebuilds the files when that fails. Afterwards it deletes the files of the other variant in the
 * background. Most methods wrap one DAO call in an RxJava 1 chain that runs on the io scheduler:
 * methods returning an Observable do nothing until subscribed, while void methods subscribe
 * themselves. The remaining methods query synchronously on the caller's thread, which works
 * because both builders allow main-thread queries.
 */
package tech.fenmeria.newimcomponent.db;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.room.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.log.IkLog;
import im.sdk.SdkContext;
import app.im.sdk.callback.IdCallback;
import app.db.chat.CleanupTask;
import app.db.chat.ConversationMessageDao;
import sdk.core.im.db.cipher.PassphraseFactory;
import app.db.chat.entity.ConversationEntity;
import app.db.chat.entity.MessageEntity;
import app.db.chat.entity.MessageStatusEntity;
import app.db.chat.entity.UserEntity;
import app.im.conversation.ConversationDataUtils;
import app.atom.model.AtomManager;
import q.a.w.util.FileUtils;
import q.a.w.util.LogUtils;
import im.model.BaseUserInfo;
import im.model.Conversation;
import im.model.ImMessage;

/**
 * Every method goes through getDao(), so the single database instance built in the constructor is
 * the shared state behind all calls.
 */
public class ImDatabaseManager {

    /**
     * File name of the plain database, which is also the name getDbName's last fallback would
     * return.
     */
    public static final String DEFAULT_DB_NAME = "nvwa_im.db";

    /**
     * Assigned only in the constructor, and possibly a second time there after a failed open;
     * getDao() reads it on every call.
     */
    public ImDatabase database;

    /**
     * Passphrase used only in encrypted mode, and only when the configured password is empty.
     */
    public String dbPassword = "abc++123";

    /**
     * The first call runs the constructor, which opens the database on the calling thread, so it
     * can block on disk I/O.
     */
    public static ImDatabaseManager getInstance(){
        return InstanceHolder.get();
    }

    public static class InstanceHolder{
        /**
         * Holder idiom: JVM class initialisation builds the instance once, on first access,
         * without explicit locking.
         */
        public static final ImDatabaseManager INSTANCE = new ImDatabaseManager();
        public static ImDatabaseManager get(){
            return INSTANCE;
        }
    }

    /**
     * The file name is chosen per mode: the plain database always uses DEFAULT_DB_NAME, while the
     * encrypted one uses the package-based name from getDbName().
     */
    private ImDatabaseManager(){
        final Context context = SdkContext.getInstance().getContext();
        if (isForcedToUseBareDb(context)) {
            IkLog.logInfo("NWIMSDK", "使用非加密数据库");
            // Room opens files lazily, so without this forced open a bad file would only fail
            // later, on the first real query.
            try {
                database = createBareDatabase();
                // 打开一次数据库以验证能否正常读取
                database.getOpenHelper().getWritableDatabase();
            } catch (android.database.sqlite.SQLiteException e) {
                // Only SQLiteException triggers the rebuild here; the second database is created
                // without another trial open.
                IkLog.logError("NWIMSDK", "ImDb 读取失败，可能存在同名称不同存储格式的情况，删除原有数据库，建立新的数据库: " + e);
                deleteDatabaseFiles(context, DEFAULT_DB_NAME);
                database = createBareDatabase();
            }
            // 异步删除加密版本的数据库, 释放手机存储
            String dbName = getDbName();
            // Skipped when the encrypted name equals the plain name, because the delete would
            // otherwise remove the file that was just opened.
            if (dbName != null && !dbName.equals(DEFAULT_DB_NAME)) {
                deleteDatabaseFilesAsync(context, dbName);
            }
        } else {
            IkLog.logInfo("NWIMSDK", "使用加密数据库");
            // A non-empty configured password replaces the field default, so a change in
            // configuration changes the passphrase used to open existing files.
            String password = AtomManager.getInstance().getConfig().getDbPassword();
            if (!TextUtils.isEmpty(password)) {
                dbPassword = password;
            }
            String dbName = getDbName();
            database = buildEncryptedDb(dbName, dbPassword);

            // 打开一次数据库可以验证密码是否正确
            try {
                // With a wrong passphrase the open throws here. In that case the encrypted files
                // are deleted and rebuilt empty, so any stored history is lost.
                database.getOpenHelper().getWritableDatabase();
            } catch (Throwable e) {
                // Any Throwable counts as a failed open here, whereas the plain branch catches
                // only SQLiteException.
                IkLog.logError("NWIMSDK", "ImDb 读取失败，大概率是由于数据库密码变更。删除原有数据库，建立新的数据库");
                deleteDatabaseFiles(context, dbName);
                database = buildEncryptedDb(dbName, dbPassword);
            }
            // Deletes the leftover plain files, again only when the names differ, so that the live
            // database is never removed.
            if (!DEFAULT_DB_NAME.equals(dbName)) {
                // 去除旧的未加密数据库
                deleteDatabaseFilesAsync(context, DEFAULT_DB_NAME);
            }
        }
    }

    /**
     * 建立加密库
     * @param dbName 库名
     * @param dbPassword 库密码
     */
    private ImDatabase buildEncryptedDb(@NonNull String dbName, @NonNull String dbPassword){
        // Only the 6→7 migration is registered. An older or unknown schema version falls back to
        // Room's destructive migration, which drops and recreates the tables.
        return Room.databaseBuilder(
                SdkContext.getInstance().getContext(),
                ImDatabase.class,
                dbName
        )
        .openHelperFactory(new PassphraseFactory(dbPassword))
        .addMigrations(ImDatabase.MIGRATION_6_7)
        .fallbackToDestructiveMigration()
        .allowMainThreadQueries()
        .build();
    }

    /**
     * 裸建不加密库
     */
    private ImDatabase createBareDatabase() {
        // Carries the full migration chain from 1 to 7, so a plain file at any of those versions
        // is upgraded in place. Other versions fall back to destructive recreation.
        return Room.databaseBuilder(
                SdkContext.getInstance().getContext(),
                ImDatabase.class,
                DEFAULT_DB_NAME
        )
        .allowMainThreadQueries()
        .addMigrations(
                ImDatabase.MIGRATION_1_2, ImDatabase.MIGRATION_2_3,
                ImDatabase.MIGRATION_3_4, ImDatabase.MIGRATION_4_5,
                ImDatabase.MIGRATION_5_6, ImDatabase.MIGRATION_6_7
        )
        .fallbackToDestructiveMigration()
        .build();
    }

    /**
     * Returns true only when the app defines a string resource named im_db_mode whose value is
     * "bare", compared case-insensitively. A missing resource makes getIdentifier return 0, which
     * means false.
     */
    private boolean isForcedToUseBareDb(@NonNull Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        int im_db_mode_id = resources.getIdentifier("im_db_mode", "string", packageName);
        if (im_db_mode_id != 0) {
            try {
                String im_db_mode = resources.getString(im_db_mode_id);
                if ("bare".equalsIgnoreCase(im_db_mode)) {
                    return true;
                }
            } catch (Resources.NotFoundException ignored) {}
        }
        return false;
    }

    /**
     * Fire-and-forget: the chain is subscribed here, and any failure is only printed through the
     * error action.
     */
    public void saveConversations(List<ConversationEntity> conversations){
        //数据库移动线程操作
        Observable.just(conversations)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<List<ConversationEntity>, Boolean >() {
                    @Override
                    public Boolean call(List<ConversationEntity> list) {
                        // A null or empty list emits nothing, so insertConversations never runs
                        // with empty input.
                        return list != null && !list.isEmpty();
                    }
                })
                .subscribe(new Action1<List<ConversationEntity>>() {
                    @Override
                    public void call(List<ConversationEntity> list) {
                        getDao().insertConversations(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Cold: nothing is written until the caller subscribes. A null conversation completes without
     * a value. Otherwise it emits the row id returned by replaceConversation.
     */
    public <T extends Conversation<?, ?>> Observable<Long> insertConversation(T conversation){
        return Observable.just(conversation)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T t) {
                        return t != null;
                    }
                })
                .map(new Func1<T, Long>() {
                    @Override
                    public Long call(T t) {
                        ConversationEntity entity = ConversationDataUtils.toDbItem(t);
                        return getDao().replaceConversation(entity);
                    }
                });
    }

    /**
     * Emits the updated entity, or null when no conversation matches. The draft is written both to
     * the entity columns and to the stored JSON, so the two stay consistent.
     */
    public Observable<ConversationEntity> saveDraft(long hostUid, long targetUid, int targetGroup, String draft) {
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ConversationEntity>() {
                    @Override
                    public ConversationEntity call(Integer integer) {
                        ConversationEntity conversation = getDao().queryConversation(
                                hostUid, targetUid, targetGroup);
                        if (conversation != null) {
                            // The conversation gets the version id that the DAO holds for its own
                            // topSign, and the current time becomes its update time.
                            long bigVersionId = getDao().queryVersionIdBySign(hostUid, conversation.topSign);
                            long updateTime = System.currentTimeMillis();
                            try {
                                conversation.versionId = bigVersionId;
                                conversation.updateTime = updateTime;
                                conversation.draft = draft;

                                // If the stored JSON fails to parse, the entity fields are already
                                // changed in memory but no update is written. The emitted entity
                                // still carries the new values.
                                JSONObject json = new JSONObject(conversation.originDataString);
                                json.put("version_id", bigVersionId);
                                json.put("update_time", updateTime);
                                json.put("draft", draft);
                                conversation.originDataString = json.toString();
                                getDao().updateConversation(conversation);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                IkLog.logError("NWIMSDK", e.toString());
                            }
                        }
                        return conversation;
                    }
                });
    }

    /**
     * Clears the draft column and removes the "draft" key from the stored JSON, then writes the
     * row. On a JSON error nothing is written, and a missing conversation emits null.
     */
    public Observable<ConversationEntity> clearDraft(long hostUid, long targetUid, int targetGroup) {
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ConversationEntity>() {
                    @Override
                    public ConversationEntity call(Integer integer) {
                        ConversationEntity entity = getDao().queryConversation(hostUid, targetUid, targetGroup);
                        if (entity != null) {
                            try {
                                entity.draft = null;

                                JSONObject json = new JSONObject(entity.originDataString);
                                if (json.has("draft")) {
                                    json.remove("draft");
                                }

                                entity.originDataString = json.toString();

                                getDao().updateConversation(entity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                IkLog.logError("NWIMSDK", e.toString());
                            }
                        }
                        return entity;
                    }
                });
    }

    /**
     * 保存所有消息接口
     */
    public Observable<Boolean> saveMessages(List<MessageEntity> msgs){
        // Always emits true, even when the list is null or empty and nothing is inserted, so the
        // result does not report whether rows were written.
        return Observable.just(msgs)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<MessageEntity>, Boolean>() {
                    @Override
                    public Boolean call(List<MessageEntity> messageEntities) {
                        if(messageEntities != null && !messageEntities.isEmpty()){
                            getDao().insertMessages(messageEntities);
                        }
                        return true;
                    }
                });
    }

    /**
     * 插入消息
     * @param msg 消息入库
     */
    public synchronized void saveMessage(ImMessage<?> msg){
        // Fire-and-forget. The method lock covers only building and subscribing the chain; the
        // conversion and replaceMessage run later on an io thread.
        Observable.just(msg)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ImMessage<?>, MessageEntity>() {
                    @Override
                    public MessageEntity call(ImMessage<?> msg) {
                        return MessageEntity.fromChatMsgEntity(msg);
                    }
                })
                .subscribe(new Action1<MessageEntity>() {
                    @Override
                    public void call(MessageEntity messageEntity) {
                        getDao().replaceMessage(messageEntity);
                    }
                });
    }

    /**
     * 插入消息直接保存在数据库
     * @param msg 消息入库
     */
    public synchronized void saveMessageAsync(MessageEntity msg){
        // Writes the entity with replaceMessage on an io thread without converting it first. No
        // error action is supplied to subscribe.
        Observable.just(msg)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<MessageEntity, Boolean>() {
                    @Override
                    public Boolean call(MessageEntity messageEntity) {
                        return msg != null;
                    }
                })
                .subscribe(new Action1<MessageEntity>() {
                    @Override
                    public void call(MessageEntity messageEntity) {
                        getDao().replaceMessage(messageEntity);
                    }
                });
    }

    /**
     * Emits true whether or not receipts were given. Non-empty lists go through replaceReceipts,
     * so the write is serialised with the other synchronized receipt methods.
     */
    public Observable<Boolean> saveReceipts(List<MessageStatusEntity> msgs){
        return Observable.just(msgs)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<MessageStatusEntity>, Boolean>() {
                    @Override
                    public Boolean call(List<MessageStatusEntity> msgs) {
                        if(msgs != null && !msgs.isEmpty()){
                            replaceReceipts(msgs);
                        }
                        return true;
                    }
                });
    }

    /**
     * 插入消息的另一个接口
     * @param chatMsgEntity 消息entity
     */
    public synchronized Observable<Boolean> saveChatMsg(ImMessage<?> chatMsgEntity){
        // Emits true only when insertMessage returns a positive row id. Nothing happens until
        // subscription, so the synchronized modifier does not cover the insert.
        return Observable.just(chatMsgEntity)
                .subscribeOn(Schedulers.io())
                .map(new Func1 <ImMessage<?>, Boolean>() {
                    @Override
                    public Boolean call(ImMessage<?> chatMsgEntity) {
                        MessageEntity entity = MessageEntity.fromChatMsgEntity(chatMsgEntity);
                        long rowID = getDao().insertMessage(entity);
                        return (rowID > 0);
                    }
                });
    }

    /**
     * Self-subscribing. The JSON is serialised back to a string for MessageEntity.fromJson, and a
     * null entity from the parser is skipped rather than inserted.
     */
    public void saveMessageJson(JSONObject json) {
        Observable.just(json)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return json != null;
                    }
                })
                .map(new Func1<JSONObject, MessageEntity>() {
                    @Override
                    public MessageEntity call(JSONObject jsonObject) {
                        return MessageEntity.fromJson(jsonObject.toString());
                    }
                })
                .doOnNext(new Action1<MessageEntity>() {
                    @Override
                    public void call(MessageEntity messageEntity) {
                        if (messageEntity != null) {
                            getDao().insertMessage(messageEntity);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Converts model conversations to database rows with ConversationDataUtils.toDbItems, then
     * inserts them in one batch. Null or empty input emits nothing, and errors are only printed.
     */
    public <T extends Conversation<?,?>> void saveEntities(List<T> entities) {
        Observable.just(entities)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<List<T>, Boolean>() {
                    @Override
                    public Boolean call(List<T> list) {
                        return list != null && !list.isEmpty();
                    }
                })
                .map(new Func1<List<T>, List<ConversationEntity>>() {
                    @Override
                    public List<ConversationEntity> call(List<T> list) {
                        return ConversationDataUtils.toDbItems(list);
                    }
                })
                .subscribe(new Action1<List<ConversationEntity>>() {
                    @Override
                    public void call(List<ConversationEntity> entityList) {
                        getDao().insertConversations(entityList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取单个用户
     * @param uid 用户id
     */
    public Observable<UserEntity> getUser(long uid) {
        // Cold. Emits the user row for the uid, or null when none is stored, after logging either
        // outcome.
        return Observable.just(uid)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        IkLog.logError("NWIMSDK", "获取单个用户uid=" + uid);
                        return aLong != null;
                    }
                })
                .map(new Func1<Long, UserEntity>() {
                    @Override
                    public UserEntity call(Long aLong) {
                        UserEntity user = getDao().queryUser(aLong);
                        if (user != null) {
                            IkLog.logInfo("NWIMSDK", "获取到用户:" + user.originDataString);
                        } else {
                            IkLog.logError("NWIMSDK", "未查到用户数据");
                        }
                        return user;
                    }
                });
    }

    /**
     * 批量获取用户, 结果以uid为键
     * @param uids 用户id列表
     */
    public Observable<ConcurrentHashMap<Long, UserEntity>> getUsers(List<Long> uids) {
        // An empty list completes without a value. Otherwise it emits the users that were found,
        // keyed by uid, so ids with no stored row are simply absent from the map.
        return Observable.just(uids)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<List<Long>, Boolean>() {
                    @Override
                    public Boolean call(List<Long> list) {
                        IkLog.logError("NWIMSDK", "获取" + list.size() + "个用户");
                        return !list.isEmpty();
                    }
                })
                .map(new Func1<List<Long>, ConcurrentHashMap<Long, UserEntity>>() {
                    @Override
                    public ConcurrentHashMap<Long, UserEntity> call(List<Long> list) {
                        return ConversationDataUtils.indexByUid(getDao().queryUsers(list));
                    }
                });
    }

    /**
     * Self-subscribing upsert of a single user. When the conversion yields null, nothing is
     * written.
     */
    public <T extends BaseUserInfo> void updateEntity(final T userInfo) {
        Observable.just(userInfo)
                .subscribeOn(Schedulers.io())
                .map(new Func1<T, UserEntity>() {
                    @Override
                    public UserEntity call(T userInfo) {
                        return ConversationDataUtils.toUserInfoEntity(userInfo);
                    }
                })
                .subscribe(new Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity userEntity) {
                        if (userEntity != null) {
                            getDao().replaceUser(userEntity);
                        }
                    }
                });
    }

    /**
     * Writes the whole list with replaceUsers on an io thread, with no filtering of null or empty
     * input.
     */
    public void saveUsers(List<UserEntity> userList) {
        Observable.just(userList)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<UserEntity>>() {
                    @Override
                    public void call(List<UserEntity> userEntities) {
                        getDao().replaceUsers(userEntities);
                    }
                });
    }

    /**
     * Runs resetUnreadCounts on an io thread, because that method itself runs on whatever thread
     * calls it.
     */
    public void clearUnreadAsync(long hostUid) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        resetUnreadCounts(hostUid);
                    }
                })
                .subscribe();
    }

    /**
     * Synchronous: it reads every conversation of the host and writes them back in one batch
     * update, so callers on the main thread block for the whole pass.
     */
    public void resetUnreadCounts(long hostUid) {
        List<ConversationEntity> entities = getDao().queryAllConversations(hostUid);

        // An empty result skips the batch update entirely.
        if (!entities.isEmpty()) {
            for (ConversationEntity entity : entities) {
                if (entity != null) {
                    // The column is zeroed before the JSON is parsed. A row whose JSON fails to
                    // parse is still part of the batch, with a zero count but its old JSON.
                    entity.unreadCount = 0;

                    try {
                        JSONObject json = new JSONObject(entity.originDataString);
                        json.put("unread_count", 0);
                        entity.originDataString = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            getDao().updateConversations(entities);
        }
    }

    /**
     * 清除未读
     */
    public void clearUnreadCount(long hostUid, long targetUid, int targetGroup) {
        // Zeroes one conversation's unread count. It also drops the "remind_info" key from the
        // stored JSON, so the stored reminder is cleared together with the count.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ConversationEntity entity = getDao().queryConversation(hostUid, targetUid, targetGroup);
                        if (entity != null) {
                            entity.unreadCount = 0;

                            // Here the update sits inside the try block, so a JSON parse failure
                            // leaves the stored row unchanged.
                            try {
                                JSONObject json = new JSONObject(entity.originDataString);
                                json.put("unread_count", 0);
                                if (json.has("remind_info")) {
                                    json.remove("remind_info");
                                }
                                entity.originDataString = json.toString();
                                getDao().updateConversation(entity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * 删除会话
     */
    public void deleteConversation(long conversationUid){
        // observeOn moves the delivery to an io thread, so the delete by id runs there. Failures
        // are printed.
        Observable.just(conversationUid)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long conversationUid) {
                        getDao().deleteConversationById(conversationUid);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     *  设置消息免打扰
     */
    public void setUndisturbedSign(long hostUid, long targetUid, int targetGroup, int sign) {
        // Writes the flag both to the entity column and to the "undisturbed_sign" key of the
        // stored JSON. A missing conversation or unparsable JSON leaves the row untouched.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ConversationEntity entity = getDao().queryConversation(hostUid, targetUid, targetGroup);
                        if (entity != null) {
                            try {
                                entity.undisturbedSign = sign;

                                JSONObject json = new JSONObject(entity.originDataString);
                                json.put("undisturbed_sign", sign);
                                entity.originDataString = json.toString();

                                getDao().updateConversation(entity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * 超时轮询会话是否存在
     */
    public void startPolling(
            ScheduledExecutorService executor, long hostId, long targetId,
            IdCallback callback, long alreadyDuration, long timeWindow, long timeout) {
        // Uses the caller's executor and never shuts it down, so the caller owns its lifecycle and
        // must supply the starting duration, window and timeout.
        scheduleUidRetry(executor, hostId, targetId, callback, alreadyDuration, timeWindow, timeout);
    }

    /**
     *  通过轮询的方法查询会话是否存在, 结束后关闭线程池
     */
    public void pollUidWithTimeout(long hostId, long targetId, final long timeoutMs, final IdCallback callback) {
        // A private one-thread pool for this single poll. The wrapping callback below shuts it
        // down after either outcome, so each call creates and releases its own thread.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // The poll starts with an accumulated duration of 0 and a time window of 950, and passes
        // timeoutMs through as the delay between rounds.
        scheduleUidRetry(executor, hostId, targetId, new IdCallback() {
            @Override
            public void onId(long uid) {
                callback.onId(uid);
                executor.shutdown();
            }
            @Override
            public void onFailure(String errMSg) {
                callback.onFailure(errMSg);
                executor.shutdown();
            }
        }, 0, 950, timeoutMs);
    }

    /**
     * 轮询确定会话的方法
     *
     * @param alreadyDuration 已经累计的时长
     */
    private void scheduleUidRetry(ScheduledExecutorService executor, final long hostId, final long targetId,
                                  final IdCallback callback, long alreadyDuration, final long timeWindow, final long timeout) {
        // 放在异步线程执行若干次查询
        if (hostId > 0) {

            // DAO queries must not run on the main thread here, so a call made there re-submits
            // itself to the executor with unchanged arguments and returns at once.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        scheduleUidRetry(executor, hostId, targetId, callback, alreadyDuration, timeWindow, timeout);
                    }
                });
                return;
            }

            // Each round adds the duration reported for this window to the running total. For
            // example, 0 already plus 300 now gives 300, which is passed on to the next round.
            long currentDuration = getDao().queryPollDuration(hostId, targetId, timeWindow);
            long nextDuration = alreadyDuration + currentDuration;

            // Polling ends when the window reports no duration or the DAO says no retry is needed.
            // onId then receives the accumulated duration, not a row id.
            if (currentDuration <= 0 || !getDao().needsRetry(hostId, targetId)) {
                // 结束轮询
                callback.onId(nextDuration);
                return;
            }

            // With a positive timeout, the next round is handed to a CleanupTask after that delay,
            // carrying the updated total.
            if (timeout > 0) {
                executor.schedule(new CleanupTask(this, executor, hostId, targetId, callback, nextDuration, timeWindow, timeout), timeout, TimeUnit.MILLISECONDS);
            } else {
                // With no timeout, the next round is submitted immediately and loops until the
                // stop condition holds.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        scheduleUidRetry(executor, hostId, targetId, callback, nextDuration, timeWindow, timeout);
                    }
                });
            }
        } else {
            // A host id of zero or less fails at once, without touching the executor.
            callback.onFailure("error host uid");
        }
    }

    /**
     * 是否存在某个会话
     */
    public boolean hasConversation(final long hostUid, final long targetUid, final int targetGroup) {
        // Synchronous on the caller's thread; it is true when at least one row matches the host,
        // target and group.
        return getDao().countConversation(hostUid, targetUid, targetGroup) > 0;
    }

    /**
     * Cold. Emits the host's unread total from a single DAO query.
     */
    public Observable<Integer> getUnreadCount(Long hostUid) {
        return Observable.just(hostUid)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long aLong) {
                            return getDao().queryUnreadCount(hostUid);
                        }
                    });
    }

    /**
     * Pages the conversation list. The cursor pair holds the last version id and update time, and
     * 0 in either slot means "start from the newest".
     */
    public <T extends Conversation<?,?>> Observable<List<T>> getConversations(final Class<T> type, final long hostUid, final Pair<Long, Long> cursor){
        return Observable.just(cursor)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Pair<Long, Long>, Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> call(Pair<Long, Long> longLongPair) {
                        // The 0 → Long.MAX_VALUE mapping lets the first page use the same
                        // upper-bound query as every later page.
                        long versionId = longLongPair.first == 0 ? Long.MAX_VALUE : longLongPair.first;
                        long updateTime = longLongPair.second == 0 ? Long.MAX_VALUE : longLongPair.second;
                        return Pair.create(versionId, updateTime);
                    }
                })
                .map(new Func1<Pair<Long, Long>, List<T>>() {
                    @Override
                    public List<T> call(Pair<Long, Long> longLongPair) {
                        List<String> json = new ArrayList<>();
                        // The first query fills up to 50 rows from the group passed as 1, bounded
                        // by the version id. The group passed as 0 is only consulted when that
                        // group cannot fill a page.
                        List<ConversationEntity> result = getDao().queryConversationPage(hostUid, longLongPair.first, 50, 1);
                        // For example, 30 rows from the first query leave count = 20, which is
                        // then filled from the low-priority group bounded by the update time.
                        if (result.size() < 50) {
                            //获取低优先级
                            int count = 50 - result.size();
                            int low = 0;
                            result.addAll(getDao().queryConversationPage(hostUid, longLongPair.second, count, low));
                        }

                        // Tracks the smallest (versionId, updateTime) pair on the page: the lowest
                        // version wins, and a tie on version keeps the earlier update time.
                        long lastVersionId = Long.MAX_VALUE, lastUpdateTime = Long.MAX_VALUE;
                        for(ConversationEntity entity: result){
                            json.add(entity.originDataString);
                            // A lower version resets lastUpdateTime to that row's time, so the
                            // pair always describes one real row rather than mixing fields from
                            // two rows.
                            if(entity.versionId < lastVersionId){
                                lastUpdateTime = entity.updateTime;
                                lastVersionId = entity.versionId;
                            }else if(entity.versionId == lastVersionId &&
                                    entity.updateTime < lastUpdateTime){
                                lastUpdateTime = entity.updateTime;
                            }
                        }
                        // 如果满一页, 则需要补全边界上的信息, 防止在versionId/流水边界出现遗漏
                        if(result.size() == 50){
                            // Only a full page of 50 can stop in the middle of a version. The
                            // extra JSON rows at the boundary version and time are appended before
                            // parsing.
                            json.addAll(getDao().queryConversationsAtVersion(hostUid, lastVersionId, lastUpdateTime));
                        }

                        // Rows are parsed from their stored JSON strings into the caller's type.
                        List<T> entity = ConversationDataUtils.parseConversationStrings(json, type);
                        if (entity.isEmpty()) {
                            LogUtils.logDebug("查询本地会话列表, 本地结果为空: " + " version = " + longLongPair);
                        } else {
                            LogUtils.logDebug("查询本地会话列表: " + " version = " + longLongPair);
                        }
                        return entity;
                    }
                });
    }

    /**
     * Despite the name, it emits up to 50 conversation rows inside the probe range and the time
     * range, parsed from entities rather than from JSON strings.
     */
    public <T extends Conversation<?,?>> Observable<List<T>> getMessagesInRange(final Class<T> type, long hostUid, Pair<Long, Long> probeRange, Pair<Long, Long> timeRange) {
        return Observable.just(probeRange)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Pair<Long, Long>, List<T>>() {
                    @Override
                    public List<T> call(Pair<Long, Long> longLongPair) {
                        List<ConversationEntity> list =  getDao().queryConversationsInRange(
                                hostUid, longLongPair, timeRange, 50);
                        return ConversationDataUtils.parseConversationItems(list, type);
                    }
                });
    }

    /**
     * Synchronous: it loads the stored JSON of the given targets for the host and parses it into
     * the requested class.
     */
    public <T extends Conversation> List<T> getEntities(Class<T> cls, List<Long> targetUid, long hostUid) {
        List<String> entities = getDao().queryConversationJsons(hostUid, targetUid);
        return ConversationDataUtils.parseConversationStrings(entities, cls);
    }

    /**
     * A target uid of 0 completes without a value. Otherwise it emits the stored row, or null when
     * there is no match.
     */
    public Observable<ConversationEntity> getConversation(final long hostUid, final long targetUid, final int targetGroup){
        return Observable.just(targetUid)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong != 0;
                    }
                })
                .map(new Func1<Long, ConversationEntity>() {
                    @Override
                    public ConversationEntity call(Long aLong) {
                        ConversationEntity res = getDao().queryConversation(hostUid, targetUid, targetGroup);
                        return res;
                    }
                });
    }

    /**
     * Reads the field on every call, so callers always get the DAO of the database that is
     * currently open.
     */
    public ConversationMessageDao getDao(){
        return database.getImDao();
    }

    /**
     * Cold. Emits the host's highest stored version id from a single DAO query.
     */
    public Observable<Long> getMaxVersionId(long hostUid){
        return Observable.just(hostUid)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long hostUid) {
                        return getDao().queryMaxVersionId(hostUid);
                    }
                });
    }

    public Observable<Long> getMessageCount(final long hostUid,
                                             final long targetUid,
                                             final int targetGroup){
        // The emitted 0 only triggers the map on an io thread. The DAO call inside supplies the
        // value, so each subscription runs a fresh query.
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Long>() {
                    @Override
                    public Long call(Object o) {
                        return getDao().queryMessageCount(hostUid,
                                targetUid,
                                targetGroup);
                    }
                });
    }

    public Observable<Long> getLatestCreateTime(final long hostUid,
                                                 final long targetUid,
                                                 final int targetGroup ){
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Long>() {
                    @Override
                    public Long call(Object o) {
                        return getDao().queryLatestCreateTime(hostUid,
                                targetUid,
                                targetGroup);
                    }
                });
    }

    /**
     * Emits the version id held for group 1 as first and the one held for group 0 as last, each
     * read by a separate query.
     */
    public Observable<Pair<Long, Long>> getVersionBounds(final long hostUid) {
        return Observable.just(hostUid)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> call(Long aLong) {
                        long first = getDao().queryVersionIdBySign(hostUid, 1);
                        long last = getDao().queryVersionIdBySign(hostUid, 0);
                        return Pair.create(first, last);
                    }
                });
    }

    public Observable<Long> getUnreadSum(final long hostUid,
                                          final long targetUid,
                                          final int targetGroup) {
        // Cold. Emits the DAO's unread sum for one host, target and group, through the same
        // 0-trigger pattern.
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Long>() {
                    @Override
                    public Long call(Object o) {
                        return getDao().queryUnreadSum(hostUid,
                                targetUid,
                                targetGroup);
                    }
                });
    }

    public Observable<List<Long>> getConversationIds(final long hostUid,
                                                      final long targetUid,
                                                      final int targetGroup,
                                                      final long longUniqueId){
        // Emits up to 45 message ids bounded by longUniqueId, where 0 means "from the newest".
        return Observable.just(longUniqueId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long uuid) {
                        if (uuid == 0) {
                            uuid = Long.MAX_VALUE;
                        }
                        return uuid;
                    }
                })
                .map(new Func1<Long, List<Long>>() {
                    @Override
                    public List<Long> call(Long longUniqueId) {
                        // The bound is one past the given id, while MAX_VALUE is kept as is
                        // because adding 1 would overflow to Long.MIN_VALUE. For example, an id of
                        // 100 gives a bound of 101.
                        long bound = longUniqueId == Long.MAX_VALUE ? Long.MAX_VALUE : longUniqueId + 1;
                        return getDao().queryMessageIds(hostUid, targetUid, targetGroup, bound, 45);
                    }
                });
    }

    /**
     * 分页查询聊天消息, 并填充对应的用户和礼物信息
     * @param hostUid 自己的ID
     * @param targetUid 聊天对象id
     * @param targetGroup 聊天对象类型
     * @param longUniqueId 分页查询的起始位置, 0表示从最新开始
     *
     * @return 消息列表
     */
    public <T extends ImMessage<?>> Observable<List<T>> getMessagePage(Class<T> cls, final long hostUid,
                                                                       final long targetUid,
                                                                       final int targetGroup,
                                                                       final long longUniqueId){
        // Cold. Each subscription emits one page of at most 30 messages, plus any boundary rows,
        // ordered by create time.
        return Observable.just(longUniqueId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long uuid) {
                        if(uuid == 0){
                            uuid = Long.MAX_VALUE;
                        }
                        return uuid;
                    }
                })
                .map(new Func1<Long, List<T>>() {
                    @Override
                    public List<T> call(Long uuid) {
                        // Up to 30 rows at or below the cursor id, which is already mapped from 0
                        // to Long.MAX_VALUE.
                        List<MessageEntity> result = getDao().queryMessagePage(hostUid,targetUid,targetGroup,uuid, 30);
                        List<String> json = new ArrayList<>();
                        long lastVersionId = Long.MAX_VALUE, lastCreateTime = Long.MAX_VALUE;
                        for (MessageEntity entity : result) {
                            json.add(entity.originDataString);
                            // The same lowest-pair tracking as in getConversations, but using
                            // createTime as the tie-breaker within one version.
                            if (entity.versionId < lastVersionId) {
                                lastCreateTime = entity.createTime;
                                lastVersionId = entity.versionId;
                            } else if (entity.versionId == lastVersionId &&
                                    entity.createTime < lastCreateTime) {
                                lastCreateTime = entity.createTime;
                            }
                        }
                        // 如果满一页, 则需要补全边界上的信息, 防止在versionId/流水边界出现遗漏
                        if (result.size() == 30) {
                            // On a full page of 30, the JSON of the rows sharing the boundary
                            // version and create time is appended.
                            json.addAll(getDao().queryMessagesAtVersion(hostUid,
                                    targetUid,
                                    targetGroup,
                                    lastVersionId, lastCreateTime));
                        }
                        // Parsing happens before enrichment, because the user ids and message ids
                        // are collected from the parsed messages.
                        List<T> entities = ConversationDataUtils.parseMessageStrings(json, cls);
                        // first holds the user ids used to load users, and second holds the
                        // message ids used to load status rows; both are indexed and applied to
                        // the messages.
                        Pair uidPairs = ConversationDataUtils.collectMessageAndUserIds(entities);
                        //获取用户
                        List<UserEntity> users = getDao().queryUsers((List) uidPairs.first);
                        //获取礼物
                        ConversationDataUtils.enrichMessages(ConversationDataUtils.indexByUid(users),
                                ConversationDataUtils.indexByMessageId(getDao().getMessageStatusList((List) uidPairs.second)),
                                entities);
                        // Sorting runs last, because the boundary rows were appended after the
                        // main page and would otherwise break the order.
                        ConversationDataUtils.sortByCreateTime(entities);
                        return entities;
                    }
                });
    }

    /**
     * Synchronous lookup of one message by host, target, group, id and create time, on the
     * caller's thread.
     */
    public MessageEntity getLatestMessage(final long hostUid, final long targetUid, final
    int targetGroup, final long stringInID, final long createTime){
        return getDao().queryMessage(hostUid, targetUid, targetGroup, stringInID,
                createTime);
    }

    /**
     * Synchronous: returns the stored messages after localID. The lock serialises it only against
     * the other synchronized methods of this instance.
     */
    public synchronized List<MessageEntity> getMessagesSince(long hostUid, long targetUid, int targetGroup, long localID){
        return getDao().queryMessagesAfter(hostUid, targetUid, targetGroup, localID);
    }



    /**
     * Synchronous and locked on this instance, so it does not interleave with replaceReceipts on
     * the same object.
     */
    public synchronized Long getMaxStatusVersion(final long hostUid,
                                                  final long targetUid,
                                                  final int targetGroup){
        return getDao().queryMaxStatusVersion(hostUid, targetUid, targetGroup);
    }

    /**
     * Batch upsert of status rows, locked on this instance; saveReceipts calls it from an io
     * thread.
     */
    public synchronized void replaceReceipts(List<MessageStatusEntity> receipts){
        getDao().replaceStatuses(receipts);
    }

    /**
     * 获取对话的进度状态
     */
    public Observable<Long> getSeq(final long hostUid, final long targetUid, final int targetGroup){
        // A host uid of 0 completes without a value. Otherwise it emits the highest status version
        // through the locked getMaxStatusVersion.
        return Observable.just(hostUid)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return hostUid != 0;
                    }
                })
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return getMaxStatusVersion(hostUid, targetUid, targetGroup);
                    }
                });
    }

    /**
     * SQLite keeps a shared-memory file and a write-ahead log beside the main file. Both are
     * deleted with it, so a recreated database never picks up a stale journal.
     */
    private static final String SHM = "-shm";

    private static final String WAL = "-wal";

    /**
     * 按包名生成数据库文件名, 取不到时使用默认名
     */
    private String getDbName() {
        // The package name is preferred, then the application class name, and then a fixed
        // fallback string.
        String name = SdkContext.getInstance().getContext().getApplicationInfo().packageName;
        if (TextUtils.isEmpty(name)) {
            name = SdkContext.getInstance().getContext().getApplicationInfo().className;
        }

        if (TextUtils.isEmpty(name)) {
            name = "tech_apphatchers";
        }

        if (!TextUtils.isEmpty(name)) {
            // Dots become underscores and "_im.db" is appended. For example, "com.example.app"
            // becomes "com_example_app_im.db".
            return name.replace(".", "_")
                    .concat("_")
                    .concat("im")
                    .concat(".db");
        }
        return DEFAULT_DB_NAME;
    }

    /**
     * Runs the three file deletions on an io thread, so the constructor does not wait for them.
     */
    private void deleteDatabaseFilesAsync(Context ctx, String filename) {
        Observable.just(ctx)
                .subscribeOn(Schedulers.io())
                .subscribe(context -> deleteDatabaseFiles(context, filename));
    }

    private void deleteDatabaseFiles(@NonNull Context ctx, @NonNull String filename){
        // Each file is deleted separately, using the app's standard database directory for the
        // given name.
        FileUtils.deleteFile(ctx.getDatabasePath(filename));
        FileUtils.deleteFile(ctx.getDatabasePath(filename + SHM));
        FileUtils.deleteFile(ctx.getDatabasePath(filename + WAL));
    }

    /**
     * Where the conversation's history continues: the lowest version of its stored server messages
     * (0 when none is stored), read off the main thread. The history request asks for what lies below it.
     */
    public Observable<Long> getConversationVersion(final long hostUid, final long targetUid, final int targetGroup) {
        // The emitted 0 is ignored. The DAO query inside map runs anew on each subscription.
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(o -> getDao().getMinMessageVersion(hostUid, targetUid, targetGroup));
    }

    /** Ids of the stored messages of a conversation from versionId on, read off the main thread. */
    public Observable<List<Long>> getMessageIdsSince(final long hostUid, final long targetUid, final int targetGroup, final long versionId) {
        // Cold, like the other Observable readers: the query runs only once a caller subscribes.
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(o -> getDao().queryMessageIdsSince(hostUid, targetUid, targetGroup, versionId));
    }
}
