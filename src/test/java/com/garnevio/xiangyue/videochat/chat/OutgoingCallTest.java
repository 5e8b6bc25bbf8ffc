/*
 * Builds the whole stack itself instead of using CallScreenSetup: a long-link server and a backend
 * stub given its port, the RSA key the link hands out, the SDK, two logins and a long-link session
 * for the caller. It then places a call from a match page, has VideoChatHandlers answer it, and
 * waits for two heartbeats. After that it hangs up and follows the screen into AppraiseActivity,
 * where the chosen reason is checked against what VideoChatHandlers recorded. The key and the
 * backend address are written before initSdk runs, and the caller's link session is restarted
 * after both logins.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.common.user.LongConnectionManager;
import app.crypto.rsa.RsaKeyStore;
import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.VideoChatHandlers;
import app.user.profile.WithLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * Outgoing call, the way a page places it (SGJumpService.jumpToVideoCallPage): the call screen asks the
 * backend stand-in for the call, the peer answers (stand-in, over the long link), the connected call
 * sends heartbeats, hanging up stops the call and the rating page opens with the stand-in's reasons;
 * the chosen reason reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends WithLink {

    @After
    public void tearDown() {
        // VideoChatHandlers.longLink is static, so it is cleared to keep this test's server out of
        // later tests.
        VideoChatHandlers.longLink = null;
    }

    @Test
    public void answeredCallBeatsThenHangUpOpensRating() throws Exception {
        link = new LongLinkServer().start(0);
        BackendServer.start(0, link.getPort());
        VideoChatHandlers.longLink = link;
        Application app = RuntimeEnvironment.getApplication();
        // The app's RSA key store gets the link server's rotated public key and its id, so the
        // client uses the key this server issued.
        app.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, link.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, link.publicId)
                .commit();
        TestLogins.pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
        long peer = TestLogins.loginByPhone("13800138201").uid;
        long me = TestLogins.loginByPhone("13800138202").uid;
        LongConnectionManager.getInstance().subscribe();
        // the first login started the link for the peer: start it again for the caller
        LubanCommClient.getInstance().stop(null);
        // Restarts the client for the caller with an empty callback; the test only polls the
        // server's login state.
        LubanCommClient.getInstance().start(me, (code, message, payload) -> { });
        waitFor(() -> link.isLoggedIn(me));
        assertTrue(link.isLoggedIn(me));

        FeatureSwitches.appStarted = true;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        GSProfile profile = new GSProfile();
        profile.uid = peer;
        profile.nick = "peer";
        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        // jumpToVideoCallPage(page, profile, 3) as the call log page places a call
        jump.jumpToVideoCallPage(page, profile, 3, "", "", "", false);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(MixVideoChatActivity.class.getName(), opened[0].getComponent().getClassName());
        // The started intent is replayed into a call screen built by Robolectric, because
        // Robolectric does not launch started activities by itself.
        MixVideoChatActivity screen = Robolectric.buildActivity(MixVideoChatActivity.class, opened[0]).setup().get();
        TextView state = screen.findViewById(R.id.tv_call_state);
        assertEquals(app.getString(R.string.vc_calling_out), state.getText().toString());

        // the screen prepared the call on the stand-in; the peer answers it
        waitFor(() -> VideoChatHandlers.lastCallOf(me) != null && !screen.videoChatParams.getCallId().isEmpty());
        String callId = VideoChatHandlers.lastCallOf(me);
        assertEquals(callId, screen.videoChatParams.getCallId());
        VideoChatHandlers.answer(callId);
        // Both the heartbeat count and the state text are polled, because the answer reaches the
        // screen asynchronously over the long link.
        waitFor(() -> VideoChatHandlers.heartbeats(callId) >= 1
                && app.getString(R.string.vc_connected).equals(state.getText().toString()));
        assertEquals(app.getString(R.string.vc_connected), state.getText().toString());
        // the next heartbeat follows three seconds later (the clock moves on while waiting for it)
        waitFor(() -> VideoChatHandlers.heartbeats(callId) >= 2, Duration.ofMillis(100));
        assertTrue(VideoChatHandlers.heartbeats(callId) >= 2);

        screen.findViewById(R.id.tv_hang_up).performClick();
        // Hanging up is checked on the backend side, where the call is marked ENDED, and on the
        // screen, which must be finishing.
        waitFor(() -> VideoChatHandlers.callState(callId) == VideoChatHandlers.ENDED);
        assertEquals(VideoChatHandlers.ENDED, VideoChatHandlers.callState(callId));
        assertTrue(screen.isFinishing());
        Intent[] rating = new Intent[1];
        // The call screen starts the rating page, so the intent is peeked from the screen's
        // shadow, not from the match page's.
        waitFor(() -> (rating[0] = shadowOf(screen).peekNextStartedActivity()) != null);
        assertNotNull(rating[0]);
        assertEquals(AppraiseActivity.class.getName(), rating[0].getComponent().getClassName());

        Activity appraise = Robolectric.buildActivity(AppraiseActivity.class, rating[0]).setup().get();
        assertEquals("peer", ((TextView) appraise.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView reasons = appraise.findViewById(R.id.rv_reason);
        // The list is filled after the page opens, so the count is polled; four reasons are
        // expected.
        waitFor(() -> reasons.getAdapter().getItemCount() == 4);
        assertEquals(4, reasons.getAdapter().getItemCount());
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView bind its row
        // views. getChildAt reads only bound children.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        // Index 1 picks the second reason; after the confirm tap, VideoChatHandlers must record 2
        // for this call.
        reasons.getChildAt(1).performClick();
        appraise.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> VideoChatHandlers.appraisal(callId) == 2);
        assertEquals(2, VideoChatHandlers.appraisal(callId));
    }
}
