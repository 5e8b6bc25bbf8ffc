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

import com.garnevio.xiangyue.MainActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import app.common.user.LongConnectionManager;
import app.crypto.rsa.RsaKeyStore;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * The floating window: a connected call left for another page goes on in FloatingWindowService's
 * overlay (meanwhile neither the match page nor the hall's match button starts a match); a tap goes back
 * to the call screen and closes the window; shown again, it closes when the peer hangs up
 * (xiangyue.call.n.csp), and the hall's match button opens the match page again.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest extends CallScreenSetup {

    @Test
    public void leftCallGoesOnInTheFloatingWindow() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        // the user leaves the call screen for another page: the call goes on in the floating window
        screenController.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(FloatingWindowService.class.getName(), started.getComponent().getClassName());
        ServiceController<FloatingWindowService> window = Robolectric.buildService(FloatingWindowService.class, started)
                .create().startCommand(0, 1);
        View shown = floatingView();
        assertNotNull(shown);
        View back = shown.findViewById(R.id.iv_goto_video);
        waitFor(() -> back.getVisibility() == View.VISIBLE);
        // while the call goes on in the window, the match page starts no match
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        match.findViewById(R.id.iv_match).performClick();
        waitFor(() -> "正在视频中，无法发起速配".equals(TestLogins.latestToastText()));
        assertEquals("正在视频中，无法发起速配", TestLogins.latestToastText());
        assertEquals(null, VideoChatHandlers.openAsk(me));
        // nor does the hall's match button open the match page (the call screen marks the call as going on)
        ShadowToast.reset();
        ActivityController<MainActivity> main = TestLogins.openMain();
        main.get().findViewById(R.id.iv_match).performClick();
        waitFor(() -> "正在视频中，无法发起速配".equals(TestLogins.latestToastText()));
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // a tap on it goes back to the call and closes the window
        back.performClick();
        Intent toCall = shadowOf(app).getNextStartedActivity();
        assertNotNull(toCall);
        assertEquals(MixVideoChatActivity.class.getName(), toCall.getComponent().getClassName());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FloatingWindowService.class.getName(), stopped.getComponent().getClassName());
        window.destroy();

        // shown again, the window closes when the peer hangs up
        window = Robolectric.buildService(FloatingWindowService.class, started).create().startCommand(0, 2);
        assertNotNull(floatingView());
        VideoChatHandlers.hangUpAsPeer(callId, Long.parseLong(peer[0]));
        Intent[] closed = new Intent[1];
        waitFor(() -> (closed[0] = shadowOf(app).getNextStoppedService()) != null);
        assertNotNull(closed[0]);
        assertEquals(FloatingWindowService.class.getName(), closed[0].getComponent().getClassName());
        window.destroy();
        // the call over, the hall's match button opens the match page again
        waitFor(screen::isFinishing);
        TestLogins.settle(2500); // the button takes one tap a second (of real time)
        main.get().findViewById(R.id.iv_match).performClick();
        TestLogins.waitForStart(app, MatchActivity.class);
    }

}
