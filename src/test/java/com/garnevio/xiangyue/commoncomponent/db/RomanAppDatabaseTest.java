/*
 * Writes a version-4 xiangyue.db by hand with plain SQLiteDatabase, then lets RomanAppDatabase
 * open it, which must carry the file up to version 9. Record is created with message_id only, so a
 * state of 0 and a positive create time show that the migrations added both columns with values.
 * The OnlineChat row shows that old data survives. The FollowTip, PeerReadMsg and SayHello DAOs
 * are exercised because their tables are absent from the version-4 file and must come from the
 * migrations.
 */
package com.garnevio.xiangyue.commoncomponent.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.support.GlobalContext;

/**
 * xiangyue.db as an older app left it (version 4: Record without state/create_time, OnlineChat):
 * RomanAppDatabase opens it through the migrations 4 → 9, keeps the old rows, and the tables the
 * later versions add serve their DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RomanAppDatabaseTest {

    @Test
    public void version4FileIsMigratedWithItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the database singleton is first requested below.
        GlobalContext.getInstance().setApplication(app);
        File file = app.getDatabasePath(RomanAppDatabase.DB_NAME);
        // getDatabasePath does not create the folder; mkdirs does, so openOrCreateDatabase can
        // create the file inside it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `Record` (`message_id` TEXT NOT NULL, PRIMARY KEY(`message_id`))");
        old.execSQL("CREATE TABLE `OnlineChat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT NOT NULL, `time` TEXT NOT NULL, `ownerId` TEXT NOT NULL)");
        old.execSQL("INSERT INTO Record (message_id) VALUES ('m-4')");
        old.execSQL("INSERT INTO OnlineChat (uid, time, ownerId) VALUES ('7', '100', '1')");
        // setVersion writes the file's user_version, which Room compares with the target version
        // 9; the handle is closed before Room opens the same file.
        old.setVersion(4);
        old.close();

        RomanAppDatabase db = RomanAppDatabase.getInstance();
        // The row inserted before migration is found by its key, so the table was altered rather
        // than recreated empty.
        Record kept = db.getAudioRecordDao().findByMessageId("m-4");
        assertNotNull(kept);
        assertEquals(0, kept.getState());
        assertTrue(kept.getCreateTime() > 0);
        // Querying by owner "1" finds the single row inserted before migration.
        assertEquals(1, db.getOnlineChatDao().findAllByOwner("1").size());

        FollowTip tip = new FollowTip();
        tip.setUid(7);
        tip.setOwnerId(1);
        db.getFollowTipDao().insert(tip);
        // The freshly inserted tip reads as not following, so the migrated table answers this
        // query.
        assertFalse(db.getFollowTipDao().isFollowing(7, 1));
        PeerReadMsg read = new PeerReadMsg();
        read.setPeer_uid(7);
        read.setOwner_id(1);
        read.setMsg_id(99);
        db.getPeerReadMsgDao().insert(read);
        // Reading 99 back confirms the msg_id column exists and round-trips.
        assertEquals(99, db.getPeerReadMsgDao().findPeerReadMsg(7, 1).getMsg_id());
        db.getSayHelloDao().insert(new SayHelloEntity("17", "1", "7", 2, 5L));
        // The open helper reports 9, so the whole migration chain ran.
        assertEquals(9, db.getOpenHelper().getReadableDatabase().getVersion());
    }
}
