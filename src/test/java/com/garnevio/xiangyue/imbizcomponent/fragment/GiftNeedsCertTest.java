/*
 * Sets up a chat between a peer and a logged-in user joined to a long-link server, switches on
 * UserHandlers.needCert, and opens ImChatActivity through its companion start. Sending from the
 * gift panel, opened with GiftPanelChatTest's helper, must bring up a TipsDialog with the
 * certification text. Its positive button must start ActivityAuthentication, and the wallet read
 * from the backend must still hold 0 gold. tearDown resets the static needCert flag afterwards.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment;

import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.fragment.GiftPanelChatTest.openPanel;
import static com.garnevio.xiangyue.imbizcomponent.fragment.GiftPanelChatTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.TipsDialog;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import longlink.LongLinkServer;
import stubs.backend.ImHandlers;
import stubs.backend.UserHandlers;
import app.user.profile.WithLink;

/**
 * A gift from the chat page where certification comes first: the server refuses it (20015), nothing is
 * taken, and the tip's button leads to the certification page.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftNeedsCertTest extends WithLink {

    @After
    public void tearDown() {
        UserHandlers.needCert = false;
    }

    @Test
    public void uncertifiedSenderIsLedToCertification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        TestLogins.startWithLink(app, link);
        ImHandlers.longLink = link;
        // The peer logs in on the backend first; the user's loginByPhone comes after it, so the
        // app's session is the user's.
        String[] peer = TestLogins.peerLogin("13800138413");
        UserProfile me = TestLogins.loginByPhone("13800138414");
        // joinLongLink needs the uid from the login above, so it has to follow that login.
        TestLogins.joinLongLink(link, me.uid);
        // certification is asked for from here on (the login and the link come first)
        UserHandlers.needCert = true;
        // ChatComeParams starts with the peer's uid parsed to a long; the companion start launches
        // through the application, so the intent is taken from the application's shadow next.
        ImChatActivity.Companion.start(app, new ChatComeParams(Long.parseLong(peer[0]), 1, "B", "", 0), 0);
        ImChatActivity page = Robolectric.buildActivity(ImChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // openPanel returns the gift panel's view, and clicking tv_send makes the gift request
        // that the server refuses.
        openPanel(page.fragment).findViewById(R.id.tv_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        TipsDialog tip = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先完成实名认证", ((TextView) tip.findViewById(R.id.tvContent)).getText().toString());
        tip.findViewById(R.id.tvPositive).performClick();
        // The certification page is started from the activity itself, so the activity's shadow
        // holds the intent, not the application's.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(ActivityAuthentication.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Gold is still 0, so the refused gift took nothing; wallet reads the balance from the
        // backend with the user's uid and session.
        assertEquals(0, wallet(me.uid, me.sid).get("gold").getAsInt());
    }

}
