/*
 * Concrete Room database that builds, checks and clears the four chat tables and hands out the
 * chat DAO. Room drives the open path. createOpenHelper wraps a delegate whose createAllTables
 * runs on a fresh install, whose validateMigration runs after upgrade migrations to compare the
 * resulting tables with the version-7 layout, and whose onOpen stores the database handle and
 * starts invalidation tracking. The invalidation tracker watches the same four table names.
 * clearAllTables empties those tables in one transaction, and getImDao lazily creates one
 * ChatDaoImpl bound to this database.
 */
package tech.fenmeria.newimcomponent.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.chat.ChatDaoImpl;
import app.db.chat.ConversationMessageDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class ImDatabase_Impl extends ImDatabase {
    /**
     * Volatile so that the unlocked null check in getImDao sees a DAO that another thread has
     * fully published.
     */
    public volatile ConversationMessageDao imDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the real tables; a table left out here would not notify observers
        // when it is written.
        return new InvalidationTracker(this, "conversations", "chat_messages", "user_info","message_status");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares this 7 with the version stored in the file to choose between creating,
        // migrating or a plain open.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each statement must match the expectations in validateMigration and the end
                // state of the migration chain, since fresh and upgraded databases must end with
                // the same schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `topSign` INTEGER NOT NULL, `undisturbedSign` INTEGER NOT NULL, `originDataString` TEXT, `isLastMsgLocal` INTEGER NOT NULL, `draft` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX `index_conversations_hostUid_targetId_conversationType` ON `conversations` (`hostUid`, `targetId`, `conversationType`)");
                _db.execSQL("CREATE  INDEX `index_conversations_versionId` ON `conversations` (`versionId`)");
                _db.execSQL("CREATE  INDEX `index_conversations_unreadCount` ON `conversations` (`unreadCount`)");
                _db.execSQL("CREATE  INDEX `index_conversations_updateTime` ON `conversations` (`updateTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `sequenceId` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `originDataString` TEXT, `isLocal` INTEGER NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_chat_messages_hostUid_targetId_conversationType` ON `chat_messages` (`hostUid`, `targetId`, `conversationType`)");
                _db.execSQL("CREATE UNIQUE INDEX `index_chat_messages_messageId_sequenceId` ON `chat_messages` (`messageId`, `sequenceId`)");
                _db.execSQL("CREATE  INDEX `index_chat_messages_sequenceId` ON `chat_messages` (`sequenceId`)");
                _db.execSQL("CREATE  INDEX `index_chat_messages_versionId` ON `chat_messages` (`versionId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `nick` TEXT, `portrait` TEXT, `originDataString` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX `index_user_info_uid` ON `user_info` (`uid`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `message_status` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `recallStatus` INTEGER NOT NULL, `versionId` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX `index_message_status_messageId` ON `message_status` (`messageId`)");
                _db.execSQL("CREATE  INDEX `index_message_status_versionId` ON `message_status` (`versionId`)");
                _db.execSQL("CREATE  INDEX `index_message_status_hostUid_targetId` ON `message_status` (`hostUid`, `targetId`)");
                // On open, Room reads the identity hash back from this single-row table and
                // compares it with the first hash passed to RoomOpenHelper below; if the two
                // strings differ, opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d08b7f1bc2d90bae6af81b8d2bad6994\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the four chat tables and leaves room_master_table; Room calls this
                // when it rebuilds the database from scratch instead of migrating it.
                _db.execSQL("DROP TABLE IF EXISTS `conversations`");
                _db.execSQL("DROP TABLE IF EXISTS `chat_messages`");
                _db.execSQL("DROP TABLE IF EXISTS `user_info`");
                _db.execSQL("DROP TABLE IF EXISTS `message_status`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // When mCallbacks is null, no callback runs.
                if (mCallbacks != null) {
                    // Room calls this after createAllTables, so every callback sees the full
                    // schema.
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before tracker setup and before the callbacks, so anything
                // they trigger can already use the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The initial capacity is the column count, twelve. Each Column holds the name,
                // SQLite type, NOT NULL flag and primary-key position, where autoId at 1 is the
                // only key column and 0 means the column is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(12);
                _columnsConversations.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                _columnsConversations.put("hostUid", new TableInfo.Column("hostUid", "INTEGER", true, 0));
                _columnsConversations.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 0));
                _columnsConversations.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0));
                _columnsConversations.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                _columnsConversations.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0));
                _columnsConversations.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 0));
                _columnsConversations.put("topSign", new TableInfo.Column("topSign", "INTEGER", true, 0));
                _columnsConversations.put("undisturbedSign", new TableInfo.Column("undisturbedSign", "INTEGER", true, 0));
                _columnsConversations.put("originDataString", new TableInfo.Column("originDataString", "TEXT", false, 0));
                _columnsConversations.put("isLastMsgLocal", new TableInfo.Column("isLastMsgLocal", "INTEGER", true, 0));
                _columnsConversations.put("draft", new TableInfo.Column("draft", "TEXT", false, 0));
                // Empty because no table here declares foreign keys, which is also why the delete
                // order in clearAllTables does not matter.
                final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(4);
                _indicesConversations.add(new TableInfo.Index("index_conversations_hostUid_targetId_conversationType", true, Arrays.asList("hostUid", "targetId", "conversationType")));
                _indicesConversations.add(new TableInfo.Index("index_conversations_versionId", false, Arrays.asList("versionId")));
                _indicesConversations.add(new TableInfo.Index("index_conversations_unreadCount", false, Arrays.asList("unreadCount")));
                _indicesConversations.add(new TableInfo.Index("index_conversations_updateTime", false, Arrays.asList("updateTime")));
                final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
                // Reads the actual columns and indices from the open file so they can be compared
                // with the expected description built above.
                final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
                // For example, if index_conversations_updateTime had not been created, the set
                // read from disk would hold three indices against the expected four, equals would
                // return false, and opening would stop with this exception showing both layouts.
                if (!_infoConversations.equals(_existingConversations)) {
                    throw new IllegalStateException("Migration didn't properly handle conversations(tech.fenmeria.newimcomponent.db.table.ConversationTableEntity).\n"
                            + " Expected:\n" + _infoConversations + "\n"
                            + " Found:\n" + _existingConversations);
                }
                final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(10);
                _columnsChatMessages.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                _columnsChatMessages.put("hostUid", new TableInfo.Column("hostUid", "INTEGER", true, 0));
                _columnsChatMessages.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0));
                _columnsChatMessages.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0));
                _columnsChatMessages.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 0));
                _columnsChatMessages.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsChatMessages.put("sequenceId", new TableInfo.Column("sequenceId", "INTEGER", true, 0));
                _columnsChatMessages.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 0));
                _columnsChatMessages.put("originDataString", new TableInfo.Column("originDataString", "TEXT", false, 0));
                _columnsChatMessages.put("isLocal", new TableInfo.Column("isLocal", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(4);
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_hostUid_targetId_conversationType", false, Arrays.asList("hostUid", "targetId", "conversationType")));
                // Unique on the pair, so one messageId may appear with different sequenceId values
                // but never twice with the same one.
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_messageId_sequenceId", true, Arrays.asList("messageId", "sequenceId")));
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_sequenceId", false, Arrays.asList("sequenceId")));
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_versionId", false, Arrays.asList("versionId")));
                final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
                final TableInfo _existingChatMessages = TableInfo.read(_db, "chat_messages");
                if (!_infoChatMessages.equals(_existingChatMessages)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_messages(tech.fenmeria.newimcomponent.db.table.ChatMsgTableEntity).\n"
                            + " Expected:\n" + _infoChatMessages + "\n"
                            + " Found:\n" + _existingChatMessages);
                }
                final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(5);
                _columnsUserInfo.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                _columnsUserInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsUserInfo.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                _columnsUserInfo.put("portrait", new TableInfo.Column("portrait", "TEXT", false, 0));
                _columnsUserInfo.put("originDataString", new TableInfo.Column("originDataString", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(1);
                // The unique uid index allows at most one user_info row per uid.
                _indicesUserInfo.add(new TableInfo.Index("index_user_info_uid", true, Arrays.asList("uid")));
                final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
                final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
                if (!_infoUserInfo.equals(_existingUserInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle user_info(tech.fenmeria.newimcomponent.db.table.UserInfoTableEntity).\n"
                            + " Expected:\n" + _infoUserInfo + "\n"
                            + " Found:\n" + _existingUserInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsMessageStatus = new HashMap<String, TableInfo.Column>(8);
                _columnsMessageStatus.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                _columnsMessageStatus.put("hostUid", new TableInfo.Column("hostUid", "INTEGER", true, 0));
                _columnsMessageStatus.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0));
                _columnsMessageStatus.put("conversationType", new TableInfo.Column("conversationType", "INTEGER", true, 0));
                _columnsMessageStatus.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 0));
                _columnsMessageStatus.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsMessageStatus.put("recallStatus", new TableInfo.Column("recallStatus", "INTEGER", true, 0));
                _columnsMessageStatus.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessageStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessageStatus = new HashSet<TableInfo.Index>(3);
                // messageId alone is unique, so message_status holds at most one row per message.
                _indicesMessageStatus.add(new TableInfo.Index("index_message_status_messageId", true, Arrays.asList("messageId")));
                _indicesMessageStatus.add(new TableInfo.Index("index_message_status_versionId", false, Arrays.asList("versionId")));
                _indicesMessageStatus.add(new TableInfo.Index("index_message_status_hostUid_targetId", false, Arrays.asList("hostUid", "targetId")));
                final TableInfo _infoMessageStatus = new TableInfo("message_status", _columnsMessageStatus, _foreignKeysMessageStatus, _indicesMessageStatus);
                final TableInfo _existingMessageStatus = TableInfo.read(_db, "message_status");
                if (!_infoMessageStatus.equals(_existingMessageStatus)) {
                    throw new IllegalStateException("Migration didn't properly handle message_status(tech.fenmeria.newimcomponent.db.table.MsgStatusTableEntity).\n"
                            + " Expected:\n" + _infoMessageStatus + "\n"
                            + " Found:\n" + _existingMessageStatus);
                }
            }
        }, "d08b7f1bc2d90bae6af81b8d2bad6994", "dc8128289e22282cf921258a88e9914c");
        // The open helper is set as the SQLite callback, which routes create, upgrade and open
        // events from the platform helper into the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openHelper)
                .build();
        // The helper comes from the factory in the configuration, so the SQLite implementation is
        // chosen by whoever built the config.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the database allows main-thread queries, since the
        // deletes and VACUUM below can be slow.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together or not at all; if a delete throws before
            // setTransactionSuccessful, endTransaction rolls everything back.
            super.beginTransaction();
            // DELETE keeps the AUTOINCREMENT counters in sqlite_sequence, so new rows continue
            // numbering after the old highest autoId.
            _db.execSQL("DELETE FROM `conversations`");
            _db.execSQL("DELETE FROM `chat_messages`");
            _db.execSQL("DELETE FROM `user_info`");
            _db.execSQL("DELETE FROM `message_status`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even after a failed delete; the FULL checkpoint copies the
            // write-ahead log into the main file before space is reclaimed, and the cursor is
            // closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is skipped when the caller still holds an
            // outer transaction, as happens when clearAllTables is called inside another
            // transaction and endTransaction closes only the nested level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConversationMessageDao getImDao() {
        // Once the DAO exists, this fast path returns it without taking the lock.
        if (imDao != null) {
            return imDao;
        } else {
            synchronized(this) {
                // The second check inside the lock means that two threads racing past the first
                // check still create only one ChatDaoImpl.
                if(imDao == null) {
                    imDao = new ChatDaoImpl(this);
                }
                return imDao;
            }
        }
    }
}
