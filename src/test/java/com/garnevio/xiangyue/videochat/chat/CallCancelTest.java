/*
 * Places an outgoing call and hangs up before any answer. The test waits for the backend to mark
 * the call ended and checks the recorded end signal. It checks that the screen is finishing and
 * that no next activity was started. It then drives the screen through destroy and checks that the
 * IM session's message listener is cleared.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import app.common.user.LongConnectionManager;
import app.crypto.rsa.RsaKeyStore;
import im.sdk.ImCenter;
import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.VideoChatHandlers;
import videochat.call.dialog.FirstMinuteRechargeDialog;
import videochat.call.dialog.VideoTaskDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * An outgoing call hung up before the peer answers is cancelled at the stand-in (the peer is told
 * xiangyue.call.n.cc), the screen closes, no rating page follows and the IM SDK lets go of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCancelTest extends CallScreenSetup {

    @Test
    public void outgoingCallCancelledBeforeAnswer() throws Exception {
        MixVideoChatActivity screen = placeCall();
        // The id is read before hang-up, while the screen still holds the call.
        String callId = screen.videoChatParams.getCallId();

        screen.findViewById(R.id.tv_hang_up).performClick();
        // Hang-up reaches the backend asynchronously, so the test polls its state before checking
        // the signal.
        waitFor(() -> VideoChatHandlers.callState(callId) == VideoChatHandlers.ENDED);
        assertEquals("xiangyue.call.n.cc", VideoChatHandlers.endSignal(callId));
        assertTrue(screen.isFinishing());
        // an unanswered call does not lead to the rating page
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        // the closed screen no longer listens for the peer's messages
        screenController.pause().stop().destroy();
        // The listener is only cleared on destroy, so this check is meaningful only after the
        // lifecycle calls above.
        assertNull(ImCenter.getInstance().sessionManager.newMsgListener);
    }

}
