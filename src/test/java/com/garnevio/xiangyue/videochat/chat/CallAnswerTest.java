/*
 * Builds the match page and, as the peer, posts a call-prepare request addressed to this user. The
 * incoming call screen that opens is answered. The test waits for a heartbeat on that call, then
 * checks that the backend state is talking, the label reads connected and the screen stays open.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static app.user.profile.TestLogins.waitFor;

/** An incoming call answered on the call screen: the stand-in has the call talking and its heartbeats go on. */
@RunWith(RobolectricTestRunner.class)
public class CallAnswerTest extends CallScreenSetup {

    @Test
    public void incomingCallAnswered() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // peer[0] is the peer's uid and peer[1] its sid, so the request is made as the peer; the
        // body names this user as the callee.
        TestLogins.post("XIANGYUE_MEDIACENTER_CALL_PREPARE?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"peer_uid\":" + me + "}");
        MixVideoChatActivity screen = openedCallScreen(page);
        // The call id is taken from the backend, since the peer created the call.
        String callId = VideoChatHandlers.lastCallTo(me);

        screen.findViewById(R.id.tv_answer).performClick();
        // At least one heartbeat shows the screen went on to heartbeat the answered call.
        waitFor(() -> VideoChatHandlers.heartbeats(callId) >= 1);
        assertEquals(VideoChatHandlers.TALKING, VideoChatHandlers.callState(callId));
        assertEquals(app.getString(R.string.vc_connected), ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
