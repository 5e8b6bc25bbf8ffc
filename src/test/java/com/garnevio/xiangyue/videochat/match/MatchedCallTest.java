/*
 * Runs a match between two users: a peer recharges and opens a type-2 ask by posting to the
 * backend directly, then the test user recharges, taps match and is paired with that ask. The
 * first test follows the started intent into MixVideoChatActivity, checks its heartbeat and
 * talking state, then advances an Rx TestScheduler past the call's longest length and waits for
 * the call to end. The second test checks that the page stores no pair number after a match, so a
 * reopened page waits for a tap instead of polling. Each test starts the app and Koin afresh.
 */
package com.garnevio.xiangyue.videochat.match;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams;
import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import stubs.backend.FinanceHandlers;
import stubs.backend.VideoChatHandlers;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A random match (/matching/home) that finds another user's open ask: the page opens the call screen on
 * the matched call, which runs. (The ask with too few coins: MatchRechargeTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MatchedCallTest extends WithBackend {

    /**
     * Kept from the set-up so the first test can look up the connected-state string.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
    }

    @After
    public void tearDown() {
        // each test starts the app again (RmApplication starts Koin)
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Creates a pre-pay order for product 1 and marks it paid, giving the user the coins an ask
     * needs; the uid is a string because peerLogin hands back strings.
     */
    private static void recharge(String uid, String sid) throws Exception {
        FinanceHandlers.markPaid(post("PRE_PAY_ORDER_V2?uid=" + uid + "&sid=" + sid, "{\"product_id\":1}")
                .get("order_id").getAsString());
    }

    @Test
    public void matchedAskOpensTheCall() throws Exception {
        // peer[0] is the peer's uid and peer[1] its sid, as the query strings below use them.
        String[] peer = TestLogins.peerLogin("13800138021");
        recharge(peer[0], peer[1]);
        // The peer's ask is open before the test user logs in, so the user's match finds it.
        String peerAsk = post("XIANGYUE_PAIRING_ASK?uid=" + peer[0] + "&sid=" + peer[1], "{\"type\":2}")
                .get("ask_no").getAsString();
        UserProfile me = TestLogins.loginByPhone("13800138022");
        recharge(String.valueOf(me.uid), me.sid);
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();

        page.findViewById(R.id.iv_match).performClick();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        // The peer's ask turning MATCHED shows the user was paired with that ask.
        assertEquals(VideoChatHandlers.MATCHED, VideoChatHandlers.askStatus(peerAsk));
        assertEquals(MixVideoChatActivity.class.getName(), opened[0].getComponent().getClassName());
        // The call screen gets its call through chat_params; its call id must be the backend's
        // latest call of this user and its peer the peer's uid.
        VideoChatParams params = (VideoChatParams) opened[0].getSerializableExtra("chat_params");
        String callId = VideoChatHandlers.lastCallOf(me.uid);
        assertNotNull(callId);
        assertEquals(callId, params.getCallId());
        assertEquals(Long.parseLong(peer[0]), params.getPeerUid());
        assertTrue(params.isMatch());
        // After starting the call screen the match page finishes itself.
        waitFor(page::isFinishing);

        // the call screen opens connected and keeps the matched call alive with its heartbeat
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        // Installed before the call screen is built, so the screen's computation-scheduler timers
        // run on the test clock; reset at the end puts the default schedulers back.
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Built from the very intent the match page started, so it opens on the matched call.
        MixVideoChatActivity screen = Robolectric.buildActivity(MixVideoChatActivity.class, opened[0]).setup().get();
        waitFor(() -> VideoChatHandlers.heartbeats(callId) >= 1);
        assertEquals(app.getString(R.string.vc_connected),
                ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        assertEquals(VideoChatHandlers.TALKING, VideoChatHandlers.callState(callId));

        // past its longest length (3 minutes of the match setting, and 10 s) the call hangs up and the screen closes
        clock.advanceTimeBy(191, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> VideoChatHandlers.callState(callId) == VideoChatHandlers.ENDED);
        // Finishing follows the hang-up, so this wait is bounded at 500 ms.
        waitFor(screen::isFinishing, java.time.Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        io.reactivex.plugins.RxJavaPlugins.reset();
    }

    @Test
    public void matchedAskIsNotRestoredWhenTheScreenOpensAgain() throws Exception {
        String[] peer = TestLogins.peerLogin("13800138023");
        recharge(peer[0], peer[1]);
        post("XIANGYUE_PAIRING_ASK?uid=" + peer[0] + "&sid=" + peer[1], "{\"type\":2}");
        UserProfile me = TestLogins.loginByPhone("13800138024");
        recharge(String.valueOf(me.uid), me.sid);
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        page.findViewById(R.id.iv_match).performClick();
        waitFor(() -> shadowOf(page).getNextStartedActivity() != null);
        // The stored pair number is empty after the match, which is what keeps a reopened page
        // from polling the matched ask.
        assertEquals("", AppConfig.getInstance().getString(AppConfig.keys.getPairNum(), ""));

        // opened again, the screen waits for a new tap instead of polling the matched ask
        MatchActivity again = Robolectric.buildActivity(MatchActivity.class).setup().get();
        TextView info = again.findViewById(R.id.tv_match_info);
        // Waiting for the info text lets the reopened page finish loading before the cancel button
        // is checked.
        waitFor(() -> info.getText().length() > 0);
        assertEquals(View.GONE, again.findViewById(R.id.tv_cancle).getVisibility());
    }
}
