/*
 * Starts from a connected call. Tapping the camera button must set this user's camera to 0 at the
 * backend and change the button text to its turn-on label. The test then posts a camera action as
 * the peer with status 0, and the screen must show the peer-camera-off view.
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
 * Camera on/off in a connected call: the button turns the camera off at the stand-in (told to the
 * peer) and then offers to turn it on; the peer turning its camera off (xiangyue.call.n.ca) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCameraTest extends CallScreenSetup {

    @Test
    public void cameraOffIsToldToThePeerAndThePeersCameraShows() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        String callId = screen.videoChatParams.getCallId();
        TextView camera = screen.findViewById(R.id.tv_camera);
        // Checked before the click, so a hidden button fails here rather than as a wait timeout.
        assertEquals(View.VISIBLE, camera.getVisibility());

        camera.performClick();
        // Waits for both the backend flag and the label, which arrive separately, so the asserts
        // below see a settled state.
        waitFor(() -> VideoChatHandlers.camera(callId, me) == 0
                && app.getString(R.string.vc_camera_open).contentEquals(camera.getText()));
        // 0 is the off state recorded for this user on this call.
        assertEquals(0, VideoChatHandlers.camera(callId, me));
        assertEquals(app.getString(R.string.vc_camera_open), camera.getText().toString());

        // the peer turns its camera off from its device: the screen says so
        TestLogins.post("XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION?uid=" + peer[0] + "&sid=" + peer[1],
                "{\"call_id\":\"" + callId + "\",\"status\":0,\"peer_id\":" + me + "}");
        // Looked up once; the wait polls its visibility until the long-link push is handled.
        View peerOff = screen.findViewById(R.id.tv_peer_camera_off);
        waitFor(() -> peerOff.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, peerOff.getVisibility());
    }

}
