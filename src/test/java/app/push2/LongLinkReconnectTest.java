/*
 * Drops the logged-in user's connections from the server side and watches the server's per-uid
 * handshake count and login state for a fresh link, then calls stop() and checks that both sides
 * end up disconnected.
 */
package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitInRealTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The logged-in user's long link (joined by the login) comes back by itself when the server drops
 * it: a new connection, handshake and login; stop() closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkReconnectTest extends WithLink {

    @Test
    public void droppedLinkReconnectsAndStopCloses() throws Exception {
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138311");
        assertTrue(link.isLoggedIn(uid));
        // The login made exactly one handshake; each reconnection adds one.
        assertEquals(1, link.handshakeCount(uid));

        // The server closes the user's links, and the client starts its own reconnection.
        link.dropLinks(uid);
        // The test waits on both a second handshake and a fresh login, and the asserts after the
        // wait fail the test if either did not happen.
        waitInRealTime(() -> link.handshakeCount(uid) == 2 && link.isLoggedIn(uid));
        assertEquals(2, link.handshakeCount(uid));
        assertTrue(link.isLoggedIn(uid));
        // The client's connected state is waited on separately, since it may lag the server seeing
        // the login.
        waitInRealTime(() -> LubanCommClient.getInstance().isConnected());
        assertTrue(LubanCommClient.getInstance().isConnected());

        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        LubanCommClient.getInstance().stop((code, message, payload) -> codes.add(code));
        // stop() reports code 0 to its callback.
        assertEquals(Integer.valueOf(0), codes.poll(30, TimeUnit.SECONDS));
        waitInRealTime(() -> !link.isLoggedIn(uid));
        assertFalse(link.isLoggedIn(uid));
        assertFalse(LubanCommClient.getInstance().isConnected());
    }
}
