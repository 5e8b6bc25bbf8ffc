package com.garnevio.xiangyue.videochat.chat;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * A call that ended at the server while its push was lost (the user's long link down when the peer
 * hung up) is ended by the next heartbeat: the server answers 732, the screen tells why, closes (with the
 * floating window the call went on in) and the rating page follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHeartbeatEndTest extends CallScreenSetup {

    @Test
    public void heartbeatAnswered732EndsTheCall() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        // the call goes on in the floating window
        screenController.pause().stop();
        Intent window = shadowOf(app).getNextStartedService();
        assertEquals(FloatingWindowService.class.getName(), window.getComponent().getClassName());
        LubanCommClient.getInstance().stop(null);
        TestLogins.waitInRealTime(() -> !link.isLoggedIn(me));
        VideoChatHandlers.hangUpAsPeer(callId, Long.parseLong(peer[0]));
        int beats = VideoChatHandlers.heartbeats(callId);

        // the next heartbeat (3 s on) is refused with 732
        waitFor(screen::isFinishing, Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        assertEquals(beats, VideoChatHandlers.heartbeats(callId));
        assertEquals("通话已结束", TestLogins.latestToastText());
        Intent closed = shadowOf(app).getNextStoppedService();
        assertNotNull(closed);
        assertEquals(FloatingWindowService.class.getName(), closed.getComponent().getClassName());
        Intent[] rating = new Intent[1];
        waitFor(() -> (rating[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(rating[0]);
        assertEquals(AppraiseActivity.class.getName(), rating[0].getComponent().getClassName());
    }
}
