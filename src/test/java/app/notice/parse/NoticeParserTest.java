/*
 * Drives NoticeParser.parseMessage through each notice type with JSON bodies and checks either the
 * UserProfile it returns or the TagPair events it posts on the default EventBus. The static flags
 * NoticeParser.disabled and LongConnectionManager.hasCert are shared state: the test flips them in
 * a fixed order (certificate off, then on, then disabled), and tearDown restores both. Event-only
 * types are parsed only while this instance is registered on the bus.
 */
package app.notice.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.common.user.LongConnectionManager;
import app.common.user.UserProfile;
import app.common.user.UserStats;
import app.user.profile.model.TagPair;

/**
 * Long-link notices by type: invites and recommendations become pop-up profiles (showType 1, 2, 5, 6),
 * counters become events; nothing passes without the certificate flag or while pop-ups are disabled,
 * and a notice missing a required field is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class NoticeParserTest {

    /**
     * Filled by onTag only while this instance is registered (from the register call to the
     * unregister in the finally block), so the size check afterwards counts just the event-type
     * calls.
     */
    private final List<TagPair> events = new ArrayList<>();

    /**
     * With the default thread mode, EventBus calls this on the posting thread, so each TagPair is
     * already in the list when parseMessage returns.
     */
    @Subscribe
    public void onTag(TagPair pair) {
        events.add(pair);
    }

    @After
    public void tearDown() {
        // Both flags are static and outlive this test instance, so they go back to their defaults
        // here even when an assertion failed halfway through.
        NoticeParser.disabled = false;
        LongConnectionManager.hasCert = false;
    }

    @Test
    public void noticeTypesBecomePopupsAndEvents() throws Exception {
        JSONObject invite = new JSONObject("{\"ask_no\":\"A7\",\"user_info\":{\"uid\":42,\"avatar\":\"a.png\",\"nickname\":\"Lan\",\"video\":\"v.mp4\"}}");
        // hasCert is false at this point, so even a complete invite gives null.
        assertNull("no certificate, no notice", NoticeParser.parseMessage(NoticeParser.ackType, invite));

        LongConnectionManager.hasCert = true;
        // An ackType invite becomes showType 1, keeps its ask_no and is not a simulation.
        UserProfile ack = NoticeParser.parseMessage(NoticeParser.ackType, invite);
        assertEquals(1, ack.showType);
        assertEquals("A7", ack.askNo);
        assertEquals(42L, (long) ack.uid);
        assertEquals("Lan", ack.nick);
        assertEquals("v.mp4", ack.video);
        assertFalse(ack.isSimulation);

        // The same body under nptType is also showType 1, but askNo comes back as "" rather than
        // "A7" and the profile is marked as a simulation.
        UserProfile npt = NoticeParser.parseMessage(NoticeParser.nptType, invite);
        assertEquals(1, npt.showType);
        assertEquals("", npt.askNo);
        assertTrue(npt.isSimulation);

        UserProfile wa = NoticeParser.parseMessage(NoticeParser.waType,
                new JSONObject("{\"user_info\":{\"uid\":43,\"avatar\":\"b.png\",\"nickname\":\"Mei\",\"age\":24}}"));
        // waType takes age from user_info, here 24.
        assertEquals(24, wa.age);
        assertTrue(wa.isSimulation);

        // A csType body carries only ask_no, with no user_info, and still yields showType 2,
        // unlike the ack at the end of the test.
        assertEquals(2, NoticeParser.parseMessage(NoticeParser.csType, new JSONObject("{\"ask_no\":\"C1\"}")).showType);

        // A recommendation is read from flat fields (nick rather than user_info.nickname), and
        // index and label pass through unchanged.
        UserProfile recommend = NoticeParser.parseMessage(NoticeParser.recommendType,
                new JSONObject("{\"index\":3,\"video\":\"r.mp4\",\"avatar\":\"r.png\",\"nick\":\"Rui\",\"label\":\"new\"}"));
        assertEquals(5, recommend.showType);
        assertEquals(3, recommend.index);
        assertEquals("new", recommend.label);

        UserProfile guide = NoticeParser.parseMessage(NoticeParser.guideType,
                new JSONObject("{\"index\":1,\"video\":\"g.mp4\",\"tip\":\"t\",\"desc\":\"d\",\"label\":\"l\",\"pic\":\"p.png\"}"));
        assertEquals(6, guide.showType);
        // The pic field is required: the same body without it is dropped below.
        assertEquals("p.png", guide.pic);
        // guide without its picture: dropped
        assertNull(NoticeParser.parseMessage(NoticeParser.guideType,
                new JSONObject("{\"index\":1,\"video\":\"g.mp4\",\"tip\":\"t\",\"desc\":\"d\",\"label\":\"l\"}")));

        // The result is cast to UserStats; only the following, fans and fans_incr counts are
        // checked, not the status fields or following_msg_incr.
        UserStats stats = (UserStats) NoticeParser.parseMessage(NoticeParser.followStatsType, new JSONObject(
                "{\"following_nums\":5,\"fans_num\":7,\"following_status\":1,\"fans_status\":0,\"following_msg_incr\":2,\"fans_incr\":3}"));
        assertEquals(5, stats.followingNums);
        assertEquals(7, stats.fansNum);
        assertEquals(3, stats.fansIncr);

        // pop-ups are suppressed while disabled; invites missing the user are dropped
        NoticeParser.disabled = true;
        // disabled wins over hasCert: the invite that passed above now gives null.
        assertNull(NoticeParser.parseMessage(NoticeParser.ackType, invite));
        NoticeParser.disabled = false;
        // An ack without user_info is dropped even with the certificate set and pop-ups enabled.
        assertNull(NoticeParser.parseMessage(NoticeParser.ackType, new JSONObject("{\"ask_no\":\"A8\"}")));

        // The try/finally unregisters even if an assertion fails, so this instance never stays
        // subscribed on the bus that later tests share.
        EventBus.getDefault().register(this);
        try {
            assertNull(NoticeParser.parseMessage(NoticeParser.missedCallsType, new JSONObject("{\"num\":4}")));
            assertNull(NoticeParser.parseMessage(NoticeParser.newLookedType, new JSONObject("{\"num\":9}")));
            assertNull(NoticeParser.parseMessage(NoticeParser.redNoticeType, null));
            assertNull(NoticeParser.parseMessage(NoticeParser.finishedNoticeType, null));
            // An unknown type returns null and posts nothing, which is why five calls yield four
            // events.
            assertNull(NoticeParser.parseMessage("xiangyue.unknown", new JSONObject("{}")));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The events arrive in call order: missed calls, new looked, red, finished.
        assertEquals(4, events.size());
        assertEquals("UNREAD_MISSED_CALLS", events.get(0).tag);
        // The num value is carried as a string in extraString, so 4 becomes "4".
        assertEquals("4", events.get(0).extraString);
        assertEquals("UNREAD_NEW_LOOKED", events.get(1).tag);
        assertEquals("9", events.get(1).extraString);
        assertEquals("online_notice_red", events.get(2).tag);
        assertEquals("online_notice_finished", events.get(3).tag);
    }
}
