package app.push2;

import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.settle;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypto.rsa.RsaKeyStore;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * The server's result codes on the logged-in link: 113 (server rebooted) and 115 (RC4 session
 * expired) make the client handshake and log in again; 116 (RSA key expired) carries the new
 * public key, which the client stores and handshakes with.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkRescodeTest extends WithLink {

    @Test
    public void codes113And115And116HandshakeAgain() throws Exception {
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138321");
        assertEquals(1, link.handshakeCount(uid));

        // the client takes the login answer, and the device clock passes the handshake back-off
        // (a retry that fires before the clock has moved far enough is dropped), before a code comes
        settle(1000);

        link.sendRescode(uid, LongLinkServer.RES_SERVER_REBOOT);
        waitInRealTime(() -> link.handshakeCount(uid) == 2 && link.isLoggedIn(uid));
        assertEquals(2, link.handshakeCount(uid));
        assertTrue(link.isLoggedIn(uid));

        settle(1000);
        link.sendRescode(uid, LongLinkServer.RES_SESSION_EXPIRED);
        waitInRealTime(() -> link.handshakeCount(uid) == 3 && link.isLoggedIn(uid));
        assertEquals(3, link.handshakeCount(uid));
        assertTrue(link.isLoggedIn(uid));

        settle(1000);
        int oldId = link.publicId;
        link.expireKey(uid);
        waitInRealTime(() -> link.handshakeCount(uid) == 4 && link.isLoggedIn(uid));
        assertEquals(4, link.handshakeCount(uid));
        assertTrue(link.isLoggedIn(uid));
        assertEquals(oldId + 1, RuntimeEnvironment.getApplication()
                .getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).getInt(RsaKeyStore.PUBLIC_ID_KEY, 0));
    }
}
