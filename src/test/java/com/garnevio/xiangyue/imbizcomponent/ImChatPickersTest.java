package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.dialog.CommonMsgDialog;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The chat page's peer card and common-phrase picker: the card shows the peer's name from the server;
 * the picker lists the user's own phrases and a tap sends the phrase to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatPickersTest extends WithLink {

    @Test
    public void peerCardShowsThePeerAndAPickedPhraseIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = ImChatActivityTest.logInWithPeer(app, link);
        long b = Long.parseLong(peer[0]);
        UserProfile me = ProfilePresenter.getInstance().getCurrentUserProfile();
        // The nick is set as the peer itself (its uid and sid); open passes "B" as the name, so
        // reading "Bobby" proves the card took the server's value.
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + b + "&sid=" + peer[1] + "&nick=Bobby", "{}");
        // Saved with the user's own uid and sid; the phrase is URL-encoded as UTF-8 because it
        // travels in the query string.
        TestLogins.post("XIANGYUE_TEXT_SUBMIT?uid=" + me.uid + "&sid=" + me.sid + "&content=" + java.net.URLEncoder.encode("晚上好", "UTF-8"), "{}");
        ImChatActivity page = ImChatActivityTest.open(app, b).get();
        ImChatFragment chat = page.fragment;

        // the peer card: the peer's name as the server knows it
        waitFor(() -> page.findViewById(R.id.userCard).getVisibility() == View.VISIBLE
                && ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);
        assertEquals("Bobby", ((TextView) page.findViewById(R.id.tvUserName)).getText().toString());

        // the phrases button (常用语), tapped where it shows, opens the picker; a tap on the user's phrase sends it
        TestLogins.tap(page.findViewById(R.id.iv_common_msg));
        // The picker shows asynchronously after the tap, so the latest dialog is polled until it
        // is a CommonMsgDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonMsgDialog);
        CommonMsgDialog picker = (CommonMsgDialog) ShadowDialog.getLatestDialog();
        RecyclerView phrases = picker.findViewById(R.id.rv_common);
        waitFor(() -> phrases.findViewHolderForAdapterPosition(0) != null);
        // Each phrase row's itemView is itself the TextView, hence the direct cast.
        TextView phrase = (TextView) phrases.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("晚上好", phrase.getText().toString());
        phrase.performClick();
        // A msgId above zero means the server accepted the text, not just that a local row was
        // added.
        waitFor(() -> ImChatActivityTest.row(chat, "晚上好") != null && ImChatActivityTest.row(chat, "晚上好").getMsgId() > 0);
        assertTrue(!picker.isShowing());
        JsonArray theirs = TestLogins.post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + b + "&sid=" + peer[1]
                + "&target_id=" + me.uid + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        // One message only: nothing else was sent in this conversation.
        assertEquals(1, theirs.size());
        JsonObject content = theirs.get(0).getAsJsonObject().getAsJsonObject("content");
        assertEquals("晚上好", content.get("content").getAsString());
    }
}
