/*
 * Checks that a one-to-one chat, closed and opened again, shows the same texts in the order they
 * were said. Own texts go through send, which waits for each server id, and the peer's text comes
 * over the long link, so all three reach the backend in a fixed order before the first page is
 * destroyed. The second page is built from a new start intent.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.peerSays;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.row;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.send;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.user.profile.ProfilePresenter;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The chat page reopened: the talk so far (own texts and the peer's, pushed live) shows again in the
 * order it was said, oldest first, as it did before the page was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatHistoryTest extends WithLink {

    @Test
    public void historyShowsInOrderAfterReopening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long b = Long.parseLong(peer[0]);
        long a = ProfilePresenter.getInstance().getUid();
        ActivityController<ImChatActivity> first = open(app, b);
        ImChatFragment chat = first.get().fragment;
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);
        send(chat, "one");
        // Waiting for "two" before sending "three" fixes the order; otherwise the pushed text
        // could land after "three".
        peerSays(peer, a, "two", 1);
        waitFor(() -> row(chat, "two") != null);
        send(chat, "three");
        // texts collects text rows only, so rows of any other kind do not change this list.
        assertEquals(Arrays.asList("one", "two", "three"), texts(chat));
        // The full lifecycle down to destroy takes the first page's message listener off, so only
        // the reopened page receives anything.
        first.pause().stop().destroy();

        // reopened, the page shows the same talk, oldest first
        ImChatFragment again = open(app, b).get().fragment;
        // The count is awaited, not just a set message list, since rows arrive asynchronously.
        waitFor(() -> texts(again).size() == 3);
        assertEquals(Arrays.asList("one", "two", "three"), texts(again));
    }
}
