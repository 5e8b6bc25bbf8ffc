/*
 * Starts a long-link server, logs in with IM and opens main, then has a second account push
 * messages to the user. The bar is found by scanning the views added to main's window manager for
 * one holding user_name. The test checks the bar's texts and the chat its reply button starts. It
 * then lets time pass, pushes a second message and swipes the new bar, first sideways and then
 * vertically. The link and controller fields come from WithLink.
 */
package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The in-app message bar: while main's hall tab is on screen, a peer's text pushed over the long
 * link (im.n.new_msg) drops the bar with the peer's nick and the text; its reply button opens the
 * chat with the peer, and a vertical swipe dismisses a bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest extends WithLink {

    @Test
    public void pushedMessageShowsTheBarAndReplyOpensTheChat() throws Exception {
        // Port 0 lets the system pick a free port.
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138501");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        ProfilePresenter.getInstance().getUser().profile = profile;

        controller = TestLogins.openMain();
        MainActivity main = controller.get();

        // peer[0] holds the peer's id as text; it is parsed at the end to match the chat's target.
        String[] peer = peerLogin("13800138502");
        JsonObject content = new JsonObject();
        content.addProperty("content", "are you there");
        JsonObject body = TestLogins.message(me, 1, content, 3);
        JsonObject sender = new JsonObject();
        sender.addProperty("nick", "Lan");
        // The sender's nick is what the bar shows in user_name.
        body.add("sender_info", sender);
        TestLogins.peerSends(peer, body);

        // The bar is not part of main's layout, so it is looked for among the views the window
        // manager holds.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        View[] bar = new View[1];
        waitFor(() -> {
            for (View v : windows.getViews()) {
                if (v.findViewById(R.id.user_name) != null) {
                    bar[0] = v;
                }
            }
            return bar[0] != null;
        });
        assertNotNull("no message bar was shown", bar[0]);
        assertEquals("Lan", ((TextView) bar[0].findViewById(R.id.user_name)).getText().toString());
        assertEquals("are you there", ((TextView) bar[0].findViewById(R.id.user_desc)).getText().toString());

        bar[0].findViewById(R.id.user_reply).performClick();
        // peek leaves the intent in place; the next line takes it off the queue.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull("reply opened nothing", chat);
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's ChatComeParams extra must target the peer who sent the message.
        assertEquals(Long.parseLong(peer[0]), ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());

        // The next message, once the first bar's time is over, drops a new bar: a sideways swipe leaves
        // it, a mostly vertical one dismisses it.
        TestLogins.settle(14000);
        // The same content and sender objects are reused, so only the text and the last argument
        // of message() differ from the first push.
        content.addProperty("content", "still there?");
        JsonObject second = TestLogins.message(me, 1, content, 4);
        second.add("sender_info", sender);
        TestLogins.peerSends(peer, second);
        // Requiring a view other than the first bar keeps a first bar that is still up from
        // passing the wait.
        waitFor(() -> barIn(windows) != null && barIn(windows) != bar[0]);
        View next = barIn(windows);
        assertEquals("still there?", ((TextView) next.findViewById(R.id.user_desc)).getText().toString());
        View shown = next.findViewById(R.id.user_name);
        // Climbs from user_name until its grandparent is the bar root. For root > A > B > C >
        // user_name it stops at B, the view the swipes are sent to.
        while (shown.getParent().getParent() != next) {
            shown = (View) shown.getParent();
        }
        // From (10,10) to (120,20) is dx 110 against dy 10, mostly sideways, so the bar must stay.
        swipe(shown, 10, 10, 120, 20);
        assertEquals(next, barIn(windows));
        // From (10,10) to (20,60) is dx 10 against dy 50, mostly vertical; the bar is gone once
        // the looper idles.
        swipe(shown, 10, 10, 20, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a vertical swipe left the bar", barIn(windows));
    }

    /**
     * Returns the first window view holding user_name, or null when no bar is up.
     */
    private static View barIn(ShadowWindowManagerImpl windows) {
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.user_name) != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Sends down, move and up straight to the view at t, t+50 and t+100 ms, all sharing the down
     * time t. The move and the up both use the end point.
     */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
