package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.shownDialog;
import static app.user.profile.TestLogins.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.dalmelia.chat.tip.model.ChatFreeTipModelAlt;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.finance.view.ImRechargeDialog;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import stubs.backend.ImHandlers;
import app.user.profile.WithLink;

/**
 * The one-to-one chat (/im/chat with its chat params, as the messages tab opens it): a text typed on the
 * page goes to the backend stand-in and shows as the user's own row with the server's id; a text the peer
 * sends from another device comes over the long link and shows as the peer's row. A text the server refuses for
 * too few coins (100100), and a tap on a free-message tip, open the recharge dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatActivityTest extends WithLink {

    @Test
    public void textIsSentToThePeerAndThePeersTextArrivesLive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long b = Long.parseLong(peer[0]);
        long a = ProfilePresenter.getInstance().getUid();
        ImChatActivity.Companion.start(app, new ChatComeParams(b, 1, "B", "", 0), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        ImChatActivity page = Robolectric.buildActivity(ImChatActivity.class, next).setup().get();
        assertTrue(page.getFragmentReady());
        ImChatFragment chat = page.fragment;
        assertEquals(b, chat.getConversation().getTargetId());
        // the page has shown its first screen (empty: the two have never talked)
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);
        assertTrue(ImChatFragment.viewModelOf(chat).getMessageList().getValue().getFirst().isEmpty());

        TextContent text = new TextContent();
        text.content = "hello B";
        chat.getMessageSender().sendMessage(text);
        waitFor(() -> row(chat, "hello B") != null && row(chat, "hello B").getMsgId() > 0);
        BaseImChatTextModel mine = row(chat, "hello B");
        assertNotNull(mine);
        assertTrue(mine.getMsgId() > 0);
        // the stand-in holds it in the peer's view of the conversation
        JsonArray theirs = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + b + "&sid=" + peer[1]
                + "&target_id=" + a + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        assertEquals(1, theirs.size());
        assertEquals("hello B", theirs.get(0).getAsJsonObject().getAsJsonObject("content").get("content").getAsString());
        assertEquals(mine.getMsgId().longValue(), theirs.get(0).getAsJsonObject().get("msg_id").getAsLong());

        // the peer answers from its device: the server pushes it over the long link to this page
        peerSays(peer, a, "hi A", 7);
        waitFor(() -> row(chat, "hi A") != null);
        BaseImChatTextModel received = row(chat, "hi A");
        assertNotNull(received);
        assertTrue(received.getMsgId() > mine.getMsgId());

        // B asks coins for a text and A has none: the server refuses (100100), the recharge dialog opens
        post("XIANGYUE_USER_SETTING_SAVE?uid=" + b + "&sid=" + peer[1] + "&chat_im_text=2", "{}");
        text = new TextContent();
        text.content = "still there?";
        chat.getMessageSender().sendMessage(text);
        waitFor(() -> shownDialog(ImRechargeDialog.class) != null);
        shownDialog(ImRechargeDialog.class).dismiss();
        // a free-message tip (type 118) in the chat: tapping it opens the recharge dialog too
        TestLogins.peerSends(peer, a, 118, "免费消息已用完", 8);
        waitFor(() -> chat.adapter.getItems().stream().anyMatch(i -> i instanceof ChatFreeTipModelAlt));
        int position = chat.adapter.getItems().size() - 1;
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> shownDialog(ImRechargeDialog.class) != null);
    }

    static ActivityController<ImChatActivity> open(Application app, long peer) {
        ImChatActivity.Companion.start(app, new ChatComeParams(peer, 1, "B", "", 0), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(ImChatActivity.class, next).setup();
    }

    static void send(ImChatFragment chat, String words) throws InterruptedException {
        TextContent text = new TextContent();
        text.content = words;
        chat.getMessageSender().sendMessage(text);
        waitFor(() -> row(chat, words) != null && row(chat, words).getMsgId() > 0);
    }

    /** The peer sends a text from its device (the server pushes it over the long link). */
    static void peerSays(String[] peer, long to, String words, int seq) throws Exception {
        TestLogins.peerSends(peer, to, 1, words, seq);
    }

    static List<String> texts(ImChatFragment chat) {
        List<String> texts = new ArrayList<>();
        for (Object item : chat.adapter.getItems()) {
            if (item instanceof BaseImChatTextModel) {
                texts.add(((BaseImChatTextModel) item).getText());
            }
        }
        return texts;
    }

    /** Starts the stand-ins, logs the peer in on another device and this device's user by SMS code. */
    static String[] logInWithPeer(Application app, LongLinkServer link) throws Exception {
        // the backend pushes new messages to the receiver over this link
        ImHandlers.longLink = link;
        TestLogins.startWithLink(app, link);

        // the peer is logged in on another device; this device's user logs in and joins the long link
        String[] peer = peerLogin("13800138212");
        long a = TestLogins.loginByPhone("13800138211").uid;
        TestLogins.joinLongLink(link, a);
        assertTrue(link.isLoggedIn(a));

        return peer;
    }

    static BaseImChatTextModel row(ImChatFragment chat, String text) {
        for (Object item : chat.adapter.getItems()) {
            if (item instanceof BaseImChatTextModel && text.equals(((BaseImChatTextModel) item).getText())) {
                return (BaseImChatTextModel) item;
            }
        }
        return null;
    }
}
