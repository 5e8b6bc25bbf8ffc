package com.garnevio.xiangyue.videochat.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitInRealTime;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import push.passthrough.PassThroughHandler;

/**
 * A chat notice pushed over the long link is shown as a system notification, but not while a call is
 * on screen (ImPushManager, through the app's push callback).
 */
@RunWith(RobolectricTestRunner.class)
public class CallPushNoticeTest extends CallScreenSetup {

    private JSONObject notice(String task) throws Exception {
        return new JSONObject().put("taskid", task).put("link_url", "xiangyue://app/im/chat?targetId=" + peer[0])
                .put("alert", new JSONObject().put("title", "peer").put("body", "are you there"));
    }

    @Test
    public void noticeIsNotShownDuringACall() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = (int) Long.parseLong(peer[0]);
        link.push(me, notice("call-n-1"), false);
        waitInRealTime(() -> shadowOf(nm).getNotification(id) != null);
        assertNotNull(shadowOf(nm).getNotification(id));
        nm.cancelAll();

        connectedCall();
        link.push(me, notice("call-n-2"), false);
        waitInRealTime(() -> PassThroughHandler.receivedTaskIds.contains("call-n-2"));
        TestLogins.settle(500); // the notice is handed to the main thread after it is taken
        assertNull("a notice was shown during the call", shadowOf(nm).getNotification(id));
    }
}
