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
 * An incoming call (rung by the peer through the stand-in, opened by the app's global call listener)
 * refused with the hang-up button: the refusal reaches the stand-in, which tells the caller
 * (xiangyue.call.n.cr), and the screen and its notification close.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRefuseTest extends CallScreenSetup {

    @Test
    public void incomingCallRefused() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // the peer calls from its own device; the stand-in rings the user over the long link
        TestLogins.post("XIANGYUE_MEDIACENTER_CALL_PREPARE?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"peer_uid\":" + me + "}");
        MixVideoChatActivity screen = openedCallScreen(page);
        assertEquals(app.getString(R.string.vc_calling_in), ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        String callId = VideoChatHandlers.lastCallTo(me);
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(VideoChatLongGlobalCnnManager.notificationId));

        screen.findViewById(R.id.tv_hang_up).performClick();
        waitFor(() -> VideoChatHandlers.callState(callId) == VideoChatHandlers.ENDED);
        assertEquals("xiangyue.call.n.cr", VideoChatHandlers.endSignal(callId));
        assertTrue(screen.isFinishing());
        // the ringing notification goes with the screen, so the next call rings again
        assertEquals(null, shadowOf(notifications).getNotification(VideoChatLongGlobalCnnManager.notificationId));
        assertEquals(false, VideoChatLongGlobalCnnManager.INSTANCE.isShowNotification());
    }

}
