/*
 * Each call-screen test inherits setUp. It starts a long-link server with port 0, hands the server
 * to VideoChatHandlers, logs a peer and the user in, and joins the user to the link. tearDown
 * undoes those static settings and stops Koin. placeCall and connectedCall drive an outgoing call
 * from a match page to an answered call that sends heartbeats, while openedCallScreen picks up a
 * call screen the app opened by itself. Every helper relies on setUp having run first.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.common.user.LongConnectionManager;
import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * Set-up of the call-screen tests (each its own class, so each runs in a JVM of its own): the backend
 * and long-link stand-ins, a peer logged in on its own device, the user logged in here with its long
 * link up; helpers to place a call from a page and to have the peer answer it.
 */
public abstract class CallScreenSetup {

    LongLinkServer link;
    Application app;
    /**
     * Index 0 holds the peer's uid and index 1 the value sent as sid in CallRefuseTest's prepare
     * request.
     */
    String[] peer;
    long me;
    /**
     * Only placeCall sets this, so tests can drive the screen's lifecycle afterwards;
     * openedCallScreen leaves it unset.
     */
    ActivityController<MixVideoChatActivity> screenController;

    @Before
    public void setUp() throws Exception {
        link = new LongLinkServer().start(0);
        VideoChatHandlers.longLink = link;
        app = RuntimeEnvironment.getApplication();
        TestLogins.startWithLink(app, link);
        peer = TestLogins.peerLogin("13800138401");
        me = TestLogins.loginByPhone("13800138402").uid;
        // The logins above may have started the client for another user. It is stopped here so
        // that joinLongLink logs the link in as this user.
        LubanCommClient.getInstance().stop(null);
        // Marks the user as certified, which lets calls reach it. The field is static, so tearDown
        // clears it.
        LongConnectionManager.hasCert = true;
        TestLogins.joinLongLink(link, me);
        assertTrue(link.isLoggedIn(me));
        FeatureSwitches.appStarted = true;
        // Camera and microphone are granted up front so the call screen finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        LongConnectionManager.hasCert = false;
        VideoChatHandlers.longLink = null;
        TestLogins.stopAll(null, link);
        // each test starts the app again (RmApplication starts Koin)
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    View floatingView() {
        // Robolectric's window manager keeps every added root view. The overlay is recognised by
        // holding textureWindow, and null means no such window is showing.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.textureWindow) != null) {
                return v;
            }
        }
        return null;
    }

    /** The user calls the peer the way a page does (SGJumpService.jumpToVideoCallPage); the stand-in gives the call. */
    MixVideoChatActivity placeCall() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        GSProfile profile = new GSProfile();
        profile.uid = Long.parseLong(peer[0]);
        profile.nick = "peer";
        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToVideoCallPage(page, profile, 3, "", "", "", false);
        // The one-element array lets the polling lambda hand out the intent;
        // getNextStartedActivity also takes it off the queue.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        screenController = Robolectric.buildActivity(MixVideoChatActivity.class, opened[0]).setup();
        MixVideoChatActivity screen = screenController.get();
        // Both must hold: VideoChatHandlers has recorded a call for the user, and the screen has
        // stored that call's id.
        waitFor(() -> VideoChatHandlers.lastCallOf(me) != null && !screen.videoChatParams.getCallId().isEmpty());
        assertEquals(VideoChatHandlers.lastCallOf(me), screen.videoChatParams.getCallId());
        return screen;
    }

    MixVideoChatActivity connectedCall() throws Exception {
        MixVideoChatActivity screen = placeCall();
        String callId = screen.videoChatParams.getCallId();
        VideoChatHandlers.answer(callId);
        // The peer's answer goes through VideoChatHandlers; the first heartbeat it records shows
        // that the screen reached the connected state.
        waitFor(() -> VideoChatHandlers.heartbeats(callId) >= 1);
        assertEquals(app.getString(R.string.vc_connected),
                ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        return screen;
    }

    MixVideoChatActivity openedCallScreen(FragmentActivity page) throws Exception {
        Intent[] opened = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, unlike placeCall's
        // getNextStartedActivity.
        waitFor(() -> (opened[0] = shadowOf(page).peekNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(MixVideoChatActivity.class.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(MixVideoChatActivity.class, opened[0]).setup().get();
    }
}
