/*
 * Logs the user in over a local long link and pushes notices shaped like the server's: a task id,
 * a chat link with the peer's target id, and an alert title and body. System notifications are
 * read through Robolectric's notification manager shadow and looked up by the peer's uid cast to
 * int, so each chat has one id. The test first sees a notice for the peer shown and clears all
 * notifications. It then opens the peer's chat and pushes one notice for that chat and one for
 * another user.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitInRealTime;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.WithLink;
import longlink.LongLinkServer;

/**
 * A notice pushed over the long link reaches the app's push callback from the start and is shown as a
 * system notification with its title and text, one per chat; while that chat is open, its notices are
 * not shown, while another chat's still are.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPushNotificationTest extends WithLink {

    /**
     * Held so that the chat opened mid-test is paused, stopped and destroyed after it. The field
     * stays null when the test fails before opening it.
     */
    private ActivityController<ImChatActivity> chat;

    @After
    public void closeChat() {
        // Only a chat that was actually opened is closed.
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    private static JSONObject notice(String task, long peer, String title, String body) throws Exception {
        return new JSONObject().put("taskid", task).put("link_url", "xiangyue://app/im/chat?targetId=" + peer)
                .put("alert", new JSONObject().put("title", title).put("body", body));
    }

    @Test
    public void pushedNoticeIsShownUnlessItsChatIsOpen() throws Exception {
        link = new LongLinkServer().start(0);
        long me = loginWithLink(link, "13800138611");
        long peer = Long.parseLong(peerLogin("13800138612")[0]);
        long other = Long.parseLong(peerLogin("13800138613")[0]);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        link.push(me, notice("n-1", peer, "Lan", "are you there"), false);
        // The push is handled off the test thread, so the check polls in real time.
        waitInRealTime(() -> shadowOf(nm).getNotification((int) peer) != null);
        Notification shown = shadowOf(nm).getNotification((int) peer);
        assertEquals("Lan", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("are you there", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Clearing all notifications leaves the later null check to see only notices pushed while
        // the chat is open.
        nm.cancelAll();
        chat = ImChatActivityTest.open(app, peer);
        link.push(me, notice("n-2", peer, "Lan", "hello?"), false);
        link.push(me, notice("n-3", other, "Mei", "hi"), false);
        // Waiting for the other user's notice, pushed after the one for the open chat, gives that
        // earlier push time to be handled before the null check.
        waitInRealTime(() -> shadowOf(nm).getNotification((int) other) != null);
        assertNull("a notice for the open chat was shown", shadowOf(nm).getNotification((int) peer));
    }
}
