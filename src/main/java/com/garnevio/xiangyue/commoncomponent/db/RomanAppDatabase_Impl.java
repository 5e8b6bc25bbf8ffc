/*
 * Implements the concrete Room database. It builds the SQLite open helper, whose delegate creates,
 * drops, opens and validates six tables. It also sets up the invalidation tracker over those same
 * tables, can wipe them all on demand, and hands out one lazily created DAO per DAO interface.
 * Room drives it by calling createOpenHelper and createInvalidationTracker; the delegate callbacks
 * then run on creation, migration and open, and onOpen stores the connection in mDatabase before
 * binding the tracker. Every method except onPostMigrate first calls PatchProxy.proxy and, when
 * the returned result is marked supported, returns that result instead of running its own body.
 * The table names in the DDL, the validation blocks, the tracker and clearAllTables must stay
 * identical, or schema checks and change notifications drift apart.
 */
package com.garnevio.xiangyue.commoncomponent.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.commonuse.dao.CommonUseDao;
import app.commonuse.dao.CommonUseDaoImpl;
import app.db.dao.FollowTipDao;
import app.db.dao.FollowTipDaoImpl;
import app.db.dao.OnlineChatDao;
import app.db.dao.OnlineChatDaoImpl;
import app.db.dao.PeerReadMsgDao;
import app.db.dao.PeerReadMsgDaoImpl;
import app.db.dao.RecordDao;
import app.db.dao.RecordDaoImpl;
import app.db.dao.SayHelloDao;
import app.db.dao.SayHelloDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract DAO getters of RomanAppDatabase; mDatabase, mCallbacks, the transaction
 * helpers and assertNotMainThread used below come from the Room base class.
 */
public final class RomanAppDatabase_Impl extends RomanAppDatabase {
    /**
     * Each DAO field is volatile so that the unlocked null check in its getter sees an instance
     * fully built by another thread under the lock.
     */
    public volatile RecordDao recordDao;

    /**
     * Static redirect handle passed to each PatchProxy.proxy call made by this class's own
     * methods; the anonymous delegate below has its own separate handle.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public volatile OnlineChatDao onlineChatDao;

    public volatile FollowTipDao followTipDao;

    public volatile CommonUseDao commonUseDao;

    public volatile SayHelloDao sayHelloDao;

    /**
     * Like the other five DAO fields, this stays null until its getter first runs; nothing else in
     * this class writes it.
     */
    public volatile PeerReadMsgDao peerReadMsgDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The configuration is the only argument handed to the redirect layer; a supported result
        // is cast to SupportSQLiteOpenHelper and returned, so none of the schema setup below runs
        // in that case.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 9120, new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class);
        if (result.isSupported) {
            return (SupportSQLiteOpenHelper) result.result;
        }
        // The delegate is built with version 9. RoomOpenHelper compares the first hash string with
        // the value stored in room_master_table to decide whether the file's schema is the
        // expected one, and also accepts the second string as a match; the first must equal the
        // value createAllTables inserts.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            // Separate redirect handle for the delegate; its proxy calls pass the delegate itself,
            // not the database, as the target.
            public static ChangeQuickRedirect changeQuickRedirect;

            // Runs when the database is first created and again after dropAllTables during a
            // destructive migration. It creates the six tables with IF NOT EXISTS, then records
            // the identity hash that later opens check.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8421, new Class[]{SupportSQLiteDatabase.class}, Void.class).isSupported) {
                    return;
                }
                // Record is keyed on the text message_id, so a second row with the same id
                // conflicts instead of being added; OnlineChat, FollowTip and PeerReadMsg instead
                // use an autoincrementing integer id, so duplicates in their other columns are
                // allowed.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Record` (`message_id` TEXT NOT NULL, `state` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OnlineChat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT NOT NULL, `time` TEXT NOT NULL, `ownerId` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FollowTip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
                // In CommonUseTable only tableId is NOT NULL; the other six columns accept null,
                // which the validation below mirrors with notNull set to false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommonUseTable` (`tableId` TEXT NOT NULL, `uid` TEXT, `datakey` TEXT, `datavalue` TEXT, `extra` TEXT, `expirationTime` INTEGER, `onlyOneTime` INTEGER, PRIMARY KEY(`tableId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SayHelloEntity` (`tableId` TEXT NOT NULL, `uid` TEXT NOT NULL, `categoryId` TEXT, `operate` INTEGER, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`tableId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PeerReadMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `peer_uid` INTEGER NOT NULL, `owner_id` INTEGER NOT NULL, `msg_id` INTEGER NOT NULL, `extra` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with the fixed id 42, so running creation
                // again overwrites the stored hash instead of failing on the primary key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ffc188d4a62bf68ebd039f654bf480df')");
            }

            // Drops the six entity tables but leaves room_master_table in place, then tells each
            // registered callback about the destructive migration; mCallbacks may be null when
            // none were added, which is why the loop is guarded.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8422, new Class[]{SupportSQLiteDatabase.class}, Void.class).isSupported) {
                    return;
                }
                _db.execSQL("DROP TABLE IF EXISTS `Record`");
                _db.execSQL("DROP TABLE IF EXISTS `OnlineChat`");
                _db.execSQL("DROP TABLE IF EXISTS `FollowTip`");
                _db.execSQL("DROP TABLE IF EXISTS `CommonUseTable`");
                _db.execSQL("DROP TABLE IF EXISTS `SayHelloEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `PeerReadMsg`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once the tables exist on a fresh database and only forwards onCreate to the
            // registered callbacks, in registration order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8423, new Class[]{SupportSQLiteDatabase.class}, Void.class).isSupported) {
                    return;
                }
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Order matters here: the connection is stored and the invalidation tracker is bound
            // to it before user callbacks run, so a callback that queries or observes tables finds
            // the tracker ready.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8424, new Class[]{SupportSQLiteDatabase.class}, Void.class).isSupported) {
                    return;
                }
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Before any migration runs, this removes Room's FTS content-sync triggers so they
            // cannot fire while migrations alter tables.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8425, new Class[]{SupportSQLiteDatabase.class}, Void.class).isSupported) {
                    return;
                }
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Rebuilds the expected description of each table and compares it with what
            // TableInfo.read finds in the file, one table at a time in creation order. The first
            // mismatch returns an invalid result whose message shows both the expected and the
            // found schema. A valid result comes back only after all six tables match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, 8426, new Class[]{SupportSQLiteDatabase.class}, RoomOpenHelper.ValidationResult.class);
                if (result.isSupported) {
                    return (RoomOpenHelper.ValidationResult) result.result;
                }
                // The Column arguments are name, declared type, notNull, primary-key position,
                // default value and a source flag. For example, message_id has position 1 because
                // it is the sole primary key, while state and create_time have 0.
                final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(3);
                _columnsRecord.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, 1));
                _columnsRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecord = new TableInfo("Record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
                final TableInfo _existingRecord = TableInfo.read(_db, "Record");
                // A mismatch here means the file's Record table differs from what this class
                // expects; for example, if create_time were nullable on disk, notNull true would
                // not match and opening would stop with this message.
                if (!_infoRecord.equals(_existingRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "Record(com.garnevio.xiangyue.commoncomponent.db.Record).\n"
                            + " Expected:\n" + _infoRecord + "\n"
                            + " Found:\n" + _existingRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsOnlineChat = new HashMap<String, TableInfo.Column>(4);
                // id has primary-key position 1, matching the AUTOINCREMENT primary key in
                // createAllTables; the three text columns are all required.
                _columnsOnlineChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsOnlineChat.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
                _columnsOnlineChat.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                _columnsOnlineChat.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOnlineChat = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOnlineChat = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOnlineChat = new TableInfo("OnlineChat", _columnsOnlineChat, _foreignKeysOnlineChat, _indicesOnlineChat);
                final TableInfo _existingOnlineChat = TableInfo.read(_db, "OnlineChat");
                if (!_infoOnlineChat.equals(_existingOnlineChat)) {
                    return new RoomOpenHelper.ValidationResult(false, "OnlineChat(com.garnevio.xiangyue.commoncomponent.db.OnlineChat).\n"
                            + " Expected:\n" + _infoOnlineChat + "\n"
                            + " Found:\n" + _existingOnlineChat);
                }
                final HashMap<String, TableInfo.Column> _columnsFollowTip = new HashMap<String, TableInfo.Column>(4);
                _columnsFollowTip.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Unlike OnlineChat, FollowTip stores uid and ownerId as INTEGER, so a file
                // holding them as TEXT fails this check.
                _columnsFollowTip.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
                _columnsFollowTip.put("ownerId", new TableInfo.Column("ownerId", "INTEGER", true, 0, null, 1));
                _columnsFollowTip.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFollowTip = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFollowTip = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFollowTip = new TableInfo("FollowTip", _columnsFollowTip, _foreignKeysFollowTip, _indicesFollowTip);
                final TableInfo _existingFollowTip = TableInfo.read(_db, "FollowTip");
                if (!_infoFollowTip.equals(_existingFollowTip)) {
                    return new RoomOpenHelper.ValidationResult(false, "FollowTip(com.garnevio.xiangyue.commoncomponent.db.FollowTip).\n"
                            + " Expected:\n" + _infoFollowTip + "\n"
                            + " Found:\n" + _existingFollowTip);
                }
                final HashMap<String, TableInfo.Column> _columnsCommonUseTable = new HashMap<String, TableInfo.Column>(7);
                _columnsCommonUseTable.put("tableId", new TableInfo.Column("tableId", "TEXT", true, 1, null, 1));
                // notNull is false for every column except tableId, matching the CREATE statement,
                // where only tableId carries NOT NULL.
                _columnsCommonUseTable.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsCommonUseTable.put("datakey", new TableInfo.Column("datakey", "TEXT", false, 0, null, 1));
                _columnsCommonUseTable.put("datavalue", new TableInfo.Column("datavalue", "TEXT", false, 0, null, 1));
                _columnsCommonUseTable.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
                _columnsCommonUseTable.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", false, 0, null, 1));
                _columnsCommonUseTable.put("onlyOneTime", new TableInfo.Column("onlyOneTime", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommonUseTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCommonUseTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCommonUseTable = new TableInfo("CommonUseTable", _columnsCommonUseTable, _foreignKeysCommonUseTable, _indicesCommonUseTable);
                final TableInfo _existingCommonUseTable = TableInfo.read(_db, "CommonUseTable");
                if (!_infoCommonUseTable.equals(_existingCommonUseTable)) {
                    // The entity class named in this message sits in the roomsave.entity package
                    // rather than db; the text only appears in the failure report.
                    return new RoomOpenHelper.ValidationResult(false, "CommonUseTable(com.garnevio.xiangyue.commoncomponent.roomsave.entity.CommonUseTable).\n"
                            + " Expected:\n" + _infoCommonUseTable + "\n"
                            + " Found:\n" + _existingCommonUseTable);
                }
                final HashMap<String, TableInfo.Column> _columnsSayHelloEntity = new HashMap<String, TableInfo.Column>(5);
                _columnsSayHelloEntity.put("tableId", new TableInfo.Column("tableId", "TEXT", true, 1, null, 1));
                _columnsSayHelloEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
                // categoryId and operate are nullable, while uid and updateTime are required,
                // exactly as declared in the CREATE statement.
                _columnsSayHelloEntity.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
                _columnsSayHelloEntity.put("operate", new TableInfo.Column("operate", "INTEGER", false, 0, null, 1));
                _columnsSayHelloEntity.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSayHelloEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSayHelloEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSayHelloEntity = new TableInfo("SayHelloEntity", _columnsSayHelloEntity, _foreignKeysSayHelloEntity, _indicesSayHelloEntity);
                final TableInfo _existingSayHelloEntity = TableInfo.read(_db, "SayHelloEntity");
                if (!_infoSayHelloEntity.equals(_existingSayHelloEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "SayHelloEntity(com.garnevio.xiangyue.commoncomponent.db.SayHelloEntity).\n"
                            + " Expected:\n" + _infoSayHelloEntity + "\n"
                            + " Found:\n" + _existingSayHelloEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsPeerReadMsg = new HashMap<String, TableInfo.Column>(5);
                _columnsPeerReadMsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPeerReadMsg.put("peer_uid", new TableInfo.Column("peer_uid", "INTEGER", true, 0, null, 1));
                _columnsPeerReadMsg.put("owner_id", new TableInfo.Column("owner_id", "INTEGER", true, 0, null, 1));
                _columnsPeerReadMsg.put("msg_id", new TableInfo.Column("msg_id", "INTEGER", true, 0, null, 1));
                // extra is required here, unlike the nullable extra column of CommonUseTable.
                _columnsPeerReadMsg.put("extra", new TableInfo.Column("extra", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPeerReadMsg = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPeerReadMsg = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPeerReadMsg = new TableInfo("PeerReadMsg", _columnsPeerReadMsg, _foreignKeysPeerReadMsg, _indicesPeerReadMsg);
                final TableInfo _existingPeerReadMsg = TableInfo.read(_db, "PeerReadMsg");
                if (!_infoPeerReadMsg.equals(_existingPeerReadMsg)) {
                    return new RoomOpenHelper.ValidationResult(false, "PeerReadMsg(com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg).\n"
                            + " Expected:\n" + _infoPeerReadMsg + "\n"
                            + " Found:\n" + _existingPeerReadMsg);
                }
                // Reached only after all six comparisons pass; a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing has to happen after migrations, so this hook is empty and, unlike the other
            // callbacks, makes no redirect check.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "ffc188d4a62bf68ebd039f654bf480df", "f4d112c3cb8035bd5d005429facb25d7");
        // The helper configuration carries only the context, the database name from the Room
        // configuration and the RoomOpenHelper as its callback. As a result, every create, upgrade
        // and open event passes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory from the configuration builds the actual open helper, so the concrete SQLite
        // implementation is chosen by the caller's configuration, not in this class.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no arguments to forward, the redirect call passes empty argument and type arrays
        // and expects an InvalidationTracker back.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9121, new Class[0], InvalidationTracker.class);
        if (result.isSupported) {
            return (InvalidationTracker) result.result;
        }
        // Both maps are empty because no table here has FTS shadow tables and no views are
        // declared.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the table names used in SQL; a table left out here would not
        // notify observers when its rows change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Record", "OnlineChat", "FollowTip", "CommonUseTable", "SayHelloEntity", "PeerReadMsg");
    }

    @Override
    public void clearAllTables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9122, new Class[0], Void.class).isSupported) {
            return;
        }
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries, since six deletes followed by a vacuum can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction, so if any of them throws,
            // setTransactionSuccessful is skipped and the whole clear is rolled back instead of
            // leaving only some tables empty.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Record`");
            _db.execSQL("DELETE FROM `OnlineChat`");
            _db.execSQL("DELETE FROM `FollowTip`");
            _db.execSQL("DELETE FROM `CommonUseTable`");
            _db.execSQL("DELETE FROM `SayHelloEntity`");
            _db.execSQL("DELETE FROM `PeerReadMsg`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. It ends the transaction, then forces a full WAL
            // checkpoint so the deletions are written into the main database file before any
            // vacuum.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When clearAllTables is called within an
            // outer transaction, that transaction is still open here and the vacuum is skipped;
            // otherwise the file is rebuilt to reclaim the freed pages.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9123, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Maps each DAO interface to the list of type converters its implementation reports
        // needing, which the Room base class uses to check that those converters were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OnlineChatDao.class, OnlineChatDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FollowTipDao.class, FollowTipDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CommonUseDao.class, CommonUseDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SayHelloDao.class, SayHelloDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PeerReadMsgDao.class, PeerReadMsgDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Returns the record DAO, creating RecordDaoImpl on first use; every later call returns that
     * same instance.
     */
    @Override
    public RecordDao getAudioRecordDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9124, new Class[0], RecordDao.class);
        if (result.isSupported) {
            return (RecordDao) result.result;
        }
        // patch end
        if (recordDao != null) {
            return recordDao;
        } else {
            // Double-checked creation: locking on this database and re-testing for null ensure
            // that two threads arriving together still end up sharing one instance.
            synchronized (this) {
                if (recordDao == null) {
                    recordDao = new RecordDaoImpl(this);
                }
                // Returned while still holding the lock, so the caller gets either the instance
                // just built or the one another thread built first.
                return recordDao;
            }
        }
    }

    /**
     * Same lazy single-instance scheme as the record getter, backed by onlineChatDao and the same
     * lock on this database.
     */
    @Override
    public OnlineChatDao getOnlineChatDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9125, new Class[0], OnlineChatDao.class);
        if (result.isSupported) {
            return (OnlineChatDao) result.result;
        }
        // patch end
        if (onlineChatDao != null) {
            return onlineChatDao;
        } else {
            synchronized (this) {
                if (onlineChatDao == null) {
                    onlineChatDao = new OnlineChatDaoImpl(this);
                }
                return onlineChatDao;
            }
        }
    }

    /**
     * Lazily builds FollowTipDaoImpl; because all six getters lock on the same object, a slow
     * first creation here briefly blocks first-time creation in the other getters too.
     */
    @Override
    public FollowTipDao getFollowTipDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9126, new Class[0], FollowTipDao.class);
        if (result.isSupported) {
            return (FollowTipDao) result.result;
        }
        // patch end
        if (followTipDao != null) {
            return followTipDao;
        } else {
            synchronized (this) {
                if (followTipDao == null) {
                    followTipDao = new FollowTipDaoImpl(this);
                }
                return followTipDao;
            }
        }
    }

    /**
     * Returns the DAO for CommonUseTable, built once and cached in commonUseDao; the getter's name
     * differs from the field's, so look for both when renaming.
     */
    @Override
    public CommonUseDao getCommonUseTableDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9127, new Class[0], CommonUseDao.class);
        if (result.isSupported) {
            return (CommonUseDao) result.result;
        }
        // patch end
        if (commonUseDao != null) {
            return commonUseDao;
        } else {
            synchronized (this) {
                if (commonUseDao == null) {
                    commonUseDao = new CommonUseDaoImpl(this);
                }
                return commonUseDao;
            }
        }
    }

    /**
     * Backed by sayHelloDao; after the first successful call, later calls return without taking
     * the lock.
     */
    @Override
    public SayHelloDao getSayHelloDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9128, new Class[0], SayHelloDao.class);
        if (result.isSupported) {
            return (SayHelloDao) result.result;
        }
        // patch end
        if (sayHelloDao != null) {
            return sayHelloDao;
        } else {
            synchronized (this) {
                if (sayHelloDao == null) {
                    sayHelloDao = new SayHelloDaoImpl(this);
                }
                return sayHelloDao;
            }
        }
    }

    /**
     * Last of the DAO getters; PeerReadMsgDaoImpl receives this database as its only constructor
     * argument, like every other DAO implementation created here.
     */
    @Override
    public PeerReadMsgDao getPeerReadMsgDao() {
        // patch start
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9129, new Class[0], PeerReadMsgDao.class);
        if (result.isSupported) {
            return (PeerReadMsgDao) result.result;
        }
        // patch end
        if (peerReadMsgDao != null) {
            return peerReadMsgDao;
        } else {
            synchronized (this) {
                if (peerReadMsgDao == null) {
                    peerReadMsgDao = new PeerReadMsgDaoImpl(this);
                }
                return peerReadMsgDao;
            }
        }
    }
}
