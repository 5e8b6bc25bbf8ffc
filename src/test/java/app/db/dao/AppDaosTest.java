/*
 * Runs a single test over the shared RomanAppDatabase singleton, exercising each DAO in turn with
 * small hand-built rows. The record and chat helpers fill just the id, time and owner fields these
 * cases set.
 */
package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.commonuse.dao.CommonUseDao;
import app.core.common.base.cache.entity.CommonUseTable;
import com.garnevio.xiangyue.commoncomponent.db.FollowTip;
import com.garnevio.xiangyue.commoncomponent.db.OnlineChat;
import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg;
import com.garnevio.xiangyue.commoncomponent.db.Record;
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;
import com.garnevio.xiangyue.commoncomponent.db.SayHelloEntity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The app database's DAOs: rows stored, found, updated, deleted and purged by age, per owner. */
@RunWith(RobolectricTestRunner.class)
public class AppDaosTest {

    @Test
    public void rowsAreStoredFoundUpdatedAndPurged() throws Exception {
        RomanAppDatabase db = RomanAppDatabase.getInstance();

        RecordDao records = db.getAudioRecordDao();
        records.insert(record("old", 1000L));
        records.insert(record("new", 5000L));
        // With cutoff 3000, the row at 1000 is removed and the row at 5000 is kept.
        records.deleteOlderThan(3000L);
        assertNull(records.findByMessageId("old"));
        assertEquals(5000L, records.findByMessageId("new").getCreateTime());

        FollowTipDao tips = db.getFollowTipDao();
        FollowTip tip = new FollowTip();
        tip.setUid(7);
        tip.setOwnerId(1);
        tips.insert(tip);
        FollowTip stored = tips.findFollowTip(7, 1);
        stored.setStatus(1);
        tips.update(stored);
        assertEquals(1, tips.findFollowTip(7, 1).getStatus());
        // Owner 2 has no tip row for uid 7 and isFollowing is true for it. After the delete below,
        // owner 1 answers true as well.
        assertTrue(tips.isFollowing(7, 2));
        tips.deleteFollowTip(7, 1);
        assertTrue(tips.isFollowing(7, 1));

        OnlineChatDao chats = db.getOnlineChatDao();
        chats.insert(chat("7", "100", "1"));
        chats.insert(chat("8", "300", "1"));
        chats.insert(chat("7", "100", "2"));
        // Deletes owner 1's rows before "200": uid 7 at "100" goes and uid 8 at "300" stays. Owner
        // 2's row at "100" is not touched.
        chats.deleteBefore("200", "1");
        List<OnlineChat> left = chats.findAllByOwner("1");
        assertEquals(1, left.size());
        assertEquals("8", left.get(0).getUid());
        // findByUid takes uid and owner. Owner 2's row for uid 7 survived the delete with its time
        // unchanged.
        assertEquals("100", chats.findByUid("7", "2").getTime());

        PeerReadMsgDao reads = db.getPeerReadMsgDao();
        PeerReadMsg read = new PeerReadMsg();
        read.setPeer_uid(7);
        read.setOwner_id(1);
        read.setMsg_id(10);
        reads.insert(read);
        PeerReadMsg last = reads.findPeerReadMsg(7, 1);
        // The found row is changed and written back, so msg_id goes from 10 to 11 for the same
        // peer and owner.
        last.setMsg_id(11);
        reads.update(last);
        assertEquals(11, reads.findPeerReadMsg(7, 1).getMsg_id());

        SayHelloDao hellos = db.getSayHelloDao();
        hellos.recordSayHello("7", 1);
        hellos.recordSayHello("7", 2);
        // An empty uid is recorded too, and it is not among the uids queried below.
        hellos.recordSayHello("", 3);
        // findByUids is a suspend function, so Java calls it through runBlocking and passes the
        // continuation as its last argument.
        List<SayHelloEntity> sent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> hellos.findByUids(Arrays.asList("7", "8"), cont));
        // Two greetings to uid 7 leave one row with operate 2, so the later record wins over the
        // first. Uid 8 has none.
        assertEquals(1, sent.size());
        assertEquals(2, (int) sent.get(0).getOperate());
        // The table id is filled in even though recordSayHello was given only a uid and an operate
        // value.
        assertFalse(sent.get(0).getTableId().isEmpty());

        CommonUseDao commonUse = db.getCommonUseTableDao();
        // The table id "1key" is the second and third arguments joined, the same uid-plus-key form
        // that ExpiringCacheTest builds.
        commonUse.insert(new CommonUseTable("1key", "1", "key", "old", "{}", 5000L, 0));
        // update finds the row by table id and replaces the value, the expiration time (5000 to
        // 6000) and the read-once flag (0 to 1).
        commonUse.update(new CommonUseTable("1key", "1", "key", "new", "{}", 6000L, 1));
        CommonUseTable row = commonUse.queryByTableId("1key");
        assertEquals("new", row.getDatavalue());
        assertEquals(6000L, (long) row.getExpirationTime());
        assertEquals(1, (int) row.getOnlyOneTime());
    }

    /**
     * Sets only message id and create time, the fields that findByMessageId and deleteOlderThan
     * use above.
     */
    static Record record(String id, long time) {
        Record r = new Record();
        r.setMessageId(id);
        r.setCreateTime(time);
        return r;
    }

    /**
     * Times are passed as strings, matching the string cutoff that deleteBefore receives.
     */
    static OnlineChat chat(String uid, String time, String owner) {
        OnlineChat c = new OnlineChat();
        c.setUid(uid);
        c.setTime(time);
        c.setOwnerId(owner);
        return c;
    }
}
