package com.garnevio.xiangyue.imbizcomponent;

import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.peerSays;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.row;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;
import stubs.backend.CommonHandlers;

/**
 * The earning rule in the chat (/im/chat): a tap on the income mark of the peer's text row asks the server for
 * the crystal rule and shows it in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatEarningRuleTest extends WithLink {

    @Test
    public void incomeMarkOfThePeersRowShowsTheServersRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        CommonHandlers.TEXTS.put("XIANGYUE_WALLET_CRYSTAL_RULE", "每条回复可得10水晶");
        controller = TestLogins.openMain(); // the app has started: its pages stay open
        ImChatFragment chat = open(app, Long.parseLong(peer[0])).get().fragment;
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        peerSays(peer, ProfilePresenter.getInstance().getUid(), "hi A", 3);
        waitFor(() -> row(chat, "hi A") != null);
        int position = chat.adapter.getItems().indexOf(row(chat, "hi A"));
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_income).performClick();

        // main may show its own prompt meanwhile: the rule is the dialog that shows the server's text
        waitFor(() -> shownWith("每条回复可得10水晶") != null);
        assertTrue(shownWith("每条回复可得10水晶") instanceof DoubleButtonDialog);
    }

    /** The dialog showing now whose content is the text, or null. */
    private static Dialog shownWith(String content) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.isShowing() ? d.findViewById(R.id.tvContent) : null;
            if (text != null && content.equals(text.getText().toString())) {
                return d;
            }
        }
        return null;
    }
}
