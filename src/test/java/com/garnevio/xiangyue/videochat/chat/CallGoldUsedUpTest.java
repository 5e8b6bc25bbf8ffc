package com.garnevio.xiangyue.videochat.chat;

import com.garnevio.xiangyue.videochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.user.profile.TestLogins;
import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

/**
 * Coins used up in a call: the caller has none, so the minute after the free first one can't be paid; the
 * backend ends the call (xiangyue.pair.c.ve) and the call screen closes with its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CallGoldUsedUpTest extends CallScreenSetup {

    @Test
    public void coinsUsedUpEndTheCall() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        waitFor(screen::isFinishing, Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals("xiangyue.pair.c.ve", VideoChatHandlers.endSignal(callId));
        assertEquals(app.getString(R.string.vc_gold_used_up), TestLogins.latestToastText());
    }
}
