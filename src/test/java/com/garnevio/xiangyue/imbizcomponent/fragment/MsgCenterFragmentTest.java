package com.garnevio.xiangyue.imbizcomponent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.imbizcomponent.ImSystemChatActivity;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The messages tab: a logged-in user opens main's messages tab (empty); a peer sends a text, the
 * server pushes it over the long link, and the tab shows the conversation with the peer's nick,
 * the text and one unread message; a tap on the row opens the chat with the peer. Row 0, above it, is
 * the system conversation, which opens the system chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest extends WithLink {

    @Test
    public void pushedMessageShowsAsConversationWithUnreadCount() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138201");

        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        MsgCenterFragment tab = TestLogins.openTab(main, R.id.tab_message, MsgCenterFragment.class);
        assertTrue(tab != null && tab.isVisible());
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // the peer, on another device, names itself and sends a text
        String[] peer = peerLogin("13800138202");
        post("XIANGYUE_USER_NICK?uid=" + peer[0] + "&sid=" + peer[1] + "&nick=Lan", "{}");
        TestLogins.peerSends(peer, me, 1, "hello there", 7);

        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        TestLogins.layOut(list);
        View row = list.getChildAt(1);
        assertEquals("Lan", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.redDotView)).getText().toString());
        // the system row's name and last message lie beside its avatar, not over it
        View sys = list.getChildAt(0);
        assertTrue(sys.findViewById(R.id.txtContent).getLeft() >= sys.findViewById(R.id.portraitView).getRight());

        // a tap on the row opens the chat with the peer
        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());

        // row 0, the system conversation, opens the system chat (a tap within 500 ms of the last is dropped)
        Thread.sleep(600);
        list.getChildAt(0).performClick();
        Intent system = shadowOf(main).getNextStartedActivity();
        assertTrue(ImSystemChatActivity.class.isAssignableFrom(Class.forName(system.getComponent().getClassName())));
        assertEquals(1028L, ((ChatComeParams) system.getSerializableExtra("chat_params")).getTargetId());
    }
}
