/*
 * Keeps one shared Room database over six entity tables and exposes a DAO for each. getInstance
 * builds the instance lazily under double-checked locking and forces it open right away. If
 * opening throws, it deletes the database file and its side files, then builds a fresh instance.
 * Hand-written migrations carry the schema from version 4 up to 9. Any upgrade without a migration
 * path is wiped and recreated, and queries are allowed on the main thread.
 */
package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.log.IkLog
import app.support.GlobalContext
import app.commonuse.dao.CommonUseDao
import app.core.common.base.cache.entity.CommonUseTable
import app.db.dao.FollowTipDao
import app.db.dao.OnlineChatDao
import app.db.dao.PeerReadMsgDao
import app.db.dao.RecordDao
import app.db.dao.SayHelloDao
import java.io.File

/**
 * The version must equal the end version of the last migration. Raising it needs a new Migration
 * registered in buildDatabase, or the destructive fallback drops existing data.
 */
@Database(entities = [Record::class, OnlineChat::class, FollowTip::class, CommonUseTable::class
    , SayHelloEntity::class, PeerReadMsg::class]
    , version = 9, exportSchema = true)
abstract class RomanAppDatabase : RoomDatabase() {

    abstract val audioRecordDao: RecordDao

    abstract val followTipDao: FollowTipDao

    abstract val commonUseTableDao: CommonUseDao

    abstract val sayHelloDao: SayHelloDao

    abstract val peerReadMsgDao: PeerReadMsgDao

    abstract val onlineChatDao: OnlineChatDao


    companion object {
        const val DB_NAME = "xiangyue.db"
        /**
         * Volatile makes the write in getInstance visible to threads doing the unlocked null
         * check.
         */
        @Volatile
        private var INSTANCE: RomanAppDatabase? = null

        // 数据库迁移
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room checks the migrated schema against the entity after migrating, so these
                // column types and nullability must match FollowTip exactly.
                database.execSQL("CREATE TABLE IF NOT EXISTS `FollowTip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `status` INTEGER NOT NULL)")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5,6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite refuses to add a NOT NULL column without a default, so DEFAULT 0 fills
                // the existing rows.
                database.execSQL("ALTER TABLE Record ADD COLUMN `state` INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `CommonUseTable` (`tableId` TEXT NOT NULL, `uid` TEXT, `datakey` TEXT, `datavalue` TEXT, " +
                        "`extra` TEXT, `expirationTime` INTEGER, `onlyOneTime` INTEGER, PRIMARY KEY(`tableId`))")

                // The default is captured once when the migration runs, so every pre-existing row
                // gets the same create_time: the upgrade moment in milliseconds.
                database.execSQL("ALTER TABLE Record ADD COLUMN `create_time` INTEGER NOT NULL DEFAULT " + System.currentTimeMillis() + " ")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `SayHelloEntity` (`tableId` TEXT NOT NULL, `uid` TEXT NOT NULL, `categoryId` TEXT, `operate` INTEGER, " +
                        "`updateTime` INTEGER NOT NULL, PRIMARY KEY(`tableId`))")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `PeerReadMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `peer_uid` INTEGER NOT NULL, `owner_id` INTEGER NOT NULL, `msg_id` INTEGER NOT NULL, `extra` TEXT NOT NULL)")
            }
        }

        @JvmStatic
        fun getInstance(): RomanAppDatabase {
            // The outer check skips locking once the instance exists. The inner check stops two
            // racing threads from both building one.
            if (INSTANCE == null) {
                synchronized(RomanAppDatabase::class) {
                    if (INSTANCE == null) {
                        var database = buildDatabase()
                        
                        // 尝试打开数据库以验证完整性
                        try {
                            // Room opens lazily, so touching writableDatabase forces the open and
                            // any migration now, and failures surface here instead of at the first
                            // query.
                            database.openHelper.writableDatabase
                        } catch (e: Exception) {
                            // 如果数据库损坏，重新创建一个
                            IkLog.logDebug("AppDatabase", "数据库打开异常，准备重新创建")
                            try {
                                // 先删除旧的数据库文件
                                val dbFile = GlobalContext.getAppContext().getDatabasePath(DB_NAME).path
                                // If deleting or rebuilding throws, the catch below keeps the
                                // first built instance, which is still stored.
                                deleteDatabaseFile(dbFile)
                                // 重新构建数据库
                                database = buildDatabase()
                            } catch (ex: Exception) {
                                // 忽略重建失败
                            }
                        }
                        
                        INSTANCE = database
                    }
                }
            }
            return INSTANCE!!
        }
        
        private fun buildDatabase(): RomanAppDatabase {
            // Migrations chain step by step from 4 to 9. A start version below 4 has no path and
            // triggers the destructive fallback.
            return Room.databaseBuilder(GlobalContext.getApplication(), RomanAppDatabase::class.java, DB_NAME)
                .fallbackToDestructiveMigration()
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .allowMainThreadQueries()
                .build()
        }
        
        private fun deleteDatabaseFile(dbPath: String) {
            // An in-memory or blank name has no file to remove.
            if (dbPath.equals(":memory:", ignoreCase = true)) return
            val trimmed = dbPath.trim { it <= ' ' }
            if (trimmed.isEmpty()) return
            try {
                // File.delete returns false rather than throwing when a file is absent. The -wal,
                // -shm and -journal files are removed too so stale logs are not replayed into the
                // new file.
                File(dbPath).delete()
                File("$dbPath-wal").delete()
                File("$dbPath-shm").delete()
                File("$dbPath-journal").delete()
            } catch (e: Exception) {
                // 忽略删除失败
            }
        }
    }

}
