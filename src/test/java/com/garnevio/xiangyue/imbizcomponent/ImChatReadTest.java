/*
 * Checks that texts the peer sends before the chat opens are counted unread by the server, and
 * that opening the chat clears that count. Both texts are pushed while no chat page exists, so the
 * starting count of 2 comes from the server alone. Once the page shows both, the count is polled
 * until it reaches zero, since marking read happens asynchronously.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.peerSays;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.atom.model.AtomManager;
import app.user.profile.ProfilePresenter;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * Unread counts and mark read: two texts from the peer count as two unread at the server; opening the
 * chat shows them and marks the conversation read, so the server's unread count drops to none.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatReadTest extends WithLink {

    @Test
    public void openingTheChatMarksThePeersTextsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long b = Long.parseLong(peer[0]);
        long a = ProfilePresenter.getInstance().getUid();
        // Sequence numbers 1 and 2 keep the two texts in send order, which the list check below
        // expects.
        peerSays(peer, a, "are you there", 1);
        peerSays(peer, a, "hello?", 2);
        assertEquals(2, unread(a));

        ImChatFragment chat = open(app, b).get().fragment;
        waitFor(() -> texts(chat).size() == 2);
        assertEquals(Arrays.asList("are you there", "hello?"), texts(chat));
        // unreadOrFail is used here because the waitFor condition cannot throw a checked
        // exception.
        waitFor(() -> unreadOrFail(a) == 0);
        assertEquals(0, unread(a));
    }

    /** The user's unread total as the server counts it. */
    private static int unread(long uid) throws Exception {
        // The sid comes from the current atom, the session of the logged-in user; the count is the
        // user's total, so only these two texts add to it.
        return post("IMCENTER_MESSAGE_V2_UNREAD_COUNT?uid=" + uid + "&sid=" + AtomManager.getInstance().getAtom().getSid(), "{}")
                .get("unread_count").getAsInt();
    }

    /**
     * Wraps any failure of the request in AssertionError, so a broken call fails the test instead
     * of being retried silently.
     */
    private static int unreadOrFail(long uid) {
        try {
            return unread(uid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
