/*
 * Opens the system chat for account 1028 and checks that the IM SDK's session manager holds a
 * new-message listener while that chat is open and none after it is destroyed. It then opens an
 * ordinary chat with a logged-in peer and waits until the peer's text appears as a row. This shows
 * that live messages still arrive after the system chat has closed.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.ProfilePresenter;
import app.user.profile.WithLink;
import im.sdk.ImCenter;
import longlink.LongLinkServer;

/**
 * A closed system chat (the official account 1028) takes its new-message listener off the IM SDK and leaves
 * the long link to the app: a chat opened next still gets the peer's text live.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSystemChatCloseTest extends WithLink {

    @Test
    public void closedSystemChatLetsGoOfItsListenerAndNotOfTheLongLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = ImChatActivityTest.logInWithPeer(app, link);
        // The system chat reads its params from the chat_params extra.
        Intent intent = new Intent(app, ImSystemChatActivity.class).putExtra("chat_params", new ChatComeParams(1028, 1, "系统消息", "", 0));
        ActivityController<ImSystemChatActivity> system = Robolectric.buildActivity(ImSystemChatActivity.class, intent).setup();
        assertNotNull(ImCenter.getInstance().sessionManager.newMsgListener);
        // Closing runs pause, stop and destroy in order, so the listener check sees the page after
        // its full teardown.
        system.pause().stop().destroy();
        assertNull(ImCenter.getInstance().sessionManager.newMsgListener);

        ImChatFragment chat = ImChatActivityTest.open(app, Long.parseLong(peer[0])).get().fragment;
        ImChatActivityTest.peerSays(peer, ProfilePresenter.getInstance().getUid(), "still here", 1);
        // Polls until the peer's text has a row in the chat that is open now.
        waitFor(() -> ImChatActivityTest.row(chat, "still here") != null);
    }
}
