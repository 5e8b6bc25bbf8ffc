/*
 * Declares the Room database for chat data at schema version 7 over four entity types, with one
 * Migration for each version step from 1 to 7. When these are registered, Room chains consecutive
 * steps, so a version-3 database runs 3→4, 4→5, 5→6 and 6→7 in order before its tables are
 * checked. getImDao is left for the concrete subclass to supply.
 */
package tech.fenmeria.newimcomponent.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.chat.ConversationMessageDao;
import app.db.chat.entity.ConversationEntity;
import app.db.chat.entity.MessageEntity;
import app.db.chat.entity.MessageStatusEntity;
import app.db.chat.entity.UserEntity;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.migration.Migration;

@Database(entities = {ConversationEntity.class, MessageEntity.class,UserEntity.class,MessageStatusEntity.class},version = 7,exportSchema = false)
public abstract class ImDatabase extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs the DEFAULT 0 here, because SQLite cannot add a NOT NULL column to a
            // table that already has rows unless a non-null default fills them.
            database.execSQL("ALTER TABLE conversations ADD COLUMN isLastMsgLocal INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static final Migration MIGRATION_2_3 = new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Builds user_info with the same columns and unique uid index as a fresh install, so
            // upgraded and new databases pass the same check.
            database.execSQL("CREATE TABLE 'user_info' ('autoId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'uid' INTEGER NOT NULL,'nick' TEXT,'portrait' TEXT,'originDataString' TEXT)");
            database.execSQL("CREATE UNIQUE INDEX 'index_user_info_uid' ON 'user_info' ('uid')");
            database.execSQL("ALTER TABLE conversations ADD COLUMN topSign INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3,4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE conversations ADD COLUMN undisturbedSign INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE conversations ADD COLUMN draft TEXT");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // The hostUid/targetId index is not created here, so a version-4 database gets it only
            // once MIGRATION_6_7 also runs.
            database.execSQL("CREATE TABLE 'message_status' ('autoId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "'hostUid' INTEGER NOT NULL,'messageId' INTEGER NOT NULL,'conversationType' INTEGER NOT NULL,'targetId' INTEGER NOT NULL," +
                    "'createTime' INTEGER NOT NULL,'recallStatus' INTEGER NOT NULL," +
                    "'versionId' INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX 'index_message_status_messageId' ON 'message_status' ('messageId')");
            database.execSQL("CREATE INDEX 'index_message_status_versionId' ON 'message_status' ('versionId')");
        }
    };

    // Kept even with an empty body, because a version-5 database needs a 5→6 step for the chain to
    // reach 7.
    public static final Migration MIGRATION_5_6 = new Migration(5,6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 无数据结构变化  无需重建表，直接升版本号
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6,7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adds the two indexes the version-7 schema expects; without them the conversations
            // and message_status checks fail on open.
            database.execSQL("CREATE INDEX 'index_conversations_updateTime' ON 'conversations' ('updateTime')");
            database.execSQL("CREATE INDEX 'index_message_status_hostUid_targetId' ON 'message_status' ('hostUid', 'targetId')");
        }
    };

    public abstract ConversationMessageDao getImDao();
}
