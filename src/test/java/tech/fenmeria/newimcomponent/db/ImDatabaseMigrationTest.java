/*
 * Builds a version-6 IM database file by hand with one conversation row, then lets ImSdk.init open
 * it and checks that the row survived and the two newer indexes exist. The raw SQL recreates each
 * table and index as it stood at version 6, and setVersion(6) records that version in the file so
 * the opener migrates it instead of treating it as new. The file is closed before init so the SDK
 * opens it on its own.
 */
package tech.fenmeria.newimcomponent.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.db.chat.entity.ConversationEntity;
import im.sdk.ImSdk;

/**
 * The IM database as version 6 of the app left it (no updateTime and host/target indexes): after
 * ImSdk.init the database opens through MIGRATION_6_7, keeps its conversations and has the indexes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ImDatabaseMigrationTest {

    @Test
    public void version6FileIsMigratedWithItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The name is the package name with dots replaced by underscores plus _im.db: a package
        // a.b gives a_b_im.db in the app's database directory.
        File file = app.getDatabasePath(app.getPackageName().replace(".", "_") + "_im.db");
        // The database directory may not exist yet in a fresh test environment, and
        // openOrCreateDatabase cannot create the file without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // updateTime is already a column here; the index on it is what the test later expects the
        // migration to have added.
        old.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `topSign` INTEGER NOT NULL, `undisturbedSign` INTEGER NOT NULL, `originDataString` TEXT, `isLastMsgLocal` INTEGER NOT NULL, `draft` TEXT)");
        old.execSQL("CREATE UNIQUE INDEX `index_conversations_hostUid_targetId_conversationType` ON `conversations` (`hostUid`, `targetId`, `conversationType`)");
        old.execSQL("CREATE  INDEX `index_conversations_versionId` ON `conversations` (`versionId`)");
        old.execSQL("CREATE  INDEX `index_conversations_unreadCount` ON `conversations` (`unreadCount`)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `sequenceId` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `originDataString` TEXT, `isLocal` INTEGER NOT NULL)");
        old.execSQL("CREATE  INDEX `index_chat_messages_hostUid_targetId_conversationType` ON `chat_messages` (`hostUid`, `targetId`, `conversationType`)");
        old.execSQL("CREATE UNIQUE INDEX `index_chat_messages_messageId_sequenceId` ON `chat_messages` (`messageId`, `sequenceId`)");
        old.execSQL("CREATE  INDEX `index_chat_messages_sequenceId` ON `chat_messages` (`sequenceId`)");
        old.execSQL("CREATE  INDEX `index_chat_messages_versionId` ON `chat_messages` (`versionId`)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `nick` TEXT, `portrait` TEXT, `originDataString` TEXT)");
        old.execSQL("CREATE UNIQUE INDEX `index_user_info_uid` ON `user_info` (`uid`)");
        // message_status has hostUid and targetId but no index over them, the second index the
        // test looks for later.
        old.execSQL("CREATE TABLE IF NOT EXISTS `message_status` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `recallStatus` INTEGER NOT NULL, `versionId` INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX `index_message_status_messageId` ON `message_status` (`messageId`)");
        old.execSQL("CREATE  INDEX `index_message_status_versionId` ON `message_status` (`versionId`)");
        // The row's key (1001, 2002, 1) is the one queryConversation uses below, and its
        // unreadCount of 3 tells a kept row apart from a recreated empty table.
        old.execSQL("INSERT INTO conversations (hostUid, targetId, conversationType, updateTime, unreadCount, versionId, topSign, undisturbedSign, isLastMsgLocal) VALUES (1001, 2002, 1, 5, 3, 9, 0, 0, 0)");
        // The stored user_version of 6 is what the opener compares with its own version to choose
        // the migration.
        old.setVersion(6);
        old.close();

        ImSdk.getInstance().init(app);
        ConversationEntity kept = ImDatabaseManager.getInstance().getDao().queryConversation(1001, 2002, 1);
        assertNotNull(kept);
        assertEquals(3, kept.unreadCount);
        // sqlite_master lists each index by name, so a count of 2 means both indexes the migration
        // adds are present.
        try (Cursor c = ImDatabaseManager.getInstance().database.getOpenHelper().getReadableDatabase()
                .query("SELECT name FROM sqlite_master WHERE type = 'index' AND name IN ('index_conversations_updateTime', 'index_message_status_hostUid_targetId')")) {
            assertEquals(2, c.getCount());
        }
        // The database still sits at the path the test wrote it to.
        assertTrue(file.exists());
    }
}
