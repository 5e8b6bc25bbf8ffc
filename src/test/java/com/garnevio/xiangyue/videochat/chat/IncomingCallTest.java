package com.garnevio.xiangyue.videochat.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.widget.TextView;

import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.user.LongConnectionManager;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * Incoming call: the long link pushes xiangyue.call.n.cp to a logged-in user, the app's global call
 * listener opens the call screen (/video_chat/video_chat, entrance 1) over the page the user is on;
 * the caller's cancel (xiangyue.call.n.cc) closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends WithLink {

    @After
    public void tearDown() {
        LongConnectionManager.hasCert = false;
    }

    @Test
    public void callPushOpensCallScreenAndCancelClosesIt() throws Exception {
        link = new LongLinkServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the consent the splash dialog gives turns the network, logs and log upload on
        TestLogins.startWithLink(app, link);

        long uid = TestLogins.loginByPhone("13800138003").uid;
        // after a login the app subscribes the long link and starts it for the user (RmApplication.initLongLink);
        // a certified user gets calls
        LongConnectionManager.hasCert = true;
        TestLogins.joinLongLink(link, uid);
        assertTrue(link.isLoggedIn(uid));

        // the splash screen marks the app started before any other page may stay open
        FeatureSwitches.appStarted = true;
        Activity page = Robolectric.buildActivity(MatchActivity.class).setup().get();
        JSONObject call = new JSONObject()
                .put("peer_info", new JSONObject().put("uid", 200001).put("nick", "caller").put("portrait", "").put("location", ""))
                .put("call_info", new JSONObject().put("call_id", "c-1").put("push_addr", "c-1_" + uid).put("pull_addr", "c-1_200001"))
                .put("recommend_card", new JSONObject())
                .put("show_recommend_card", false);
        assertNotNull(link.push(uid, push("xiangyue.call.n.cp", call), false));

        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).peekNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(MixVideoChatActivity.class.getName(), opened[0].getComponent().getClassName());
        MixVideoChatActivity screen = Robolectric.buildActivity(MixVideoChatActivity.class, opened[0]).setup().get();
        assertEquals(app.getString(R.string.vc_calling_in), ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        assertEquals("caller", ((TextView) screen.findViewById(R.id.tv_peer_nick)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(VideoChatLongGlobalCnnManager.notificationId));

        link.push(uid, push("xiangyue.call.n.cc", new JSONObject().put("peer_info", call.getJSONObject("peer_info"))), false);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(notifications).getNotification(VideoChatLongGlobalCnnManager.notificationId));
    }

    private static JSONObject push(String type, JSONObject body) throws Exception {
        return new JSONObject().put("ms", new JSONArray().put(new JSONObject().put("tp", type).put("bd", body)));
    }
}
