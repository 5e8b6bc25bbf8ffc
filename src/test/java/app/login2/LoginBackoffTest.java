package app.login2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.loginWithLink;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.atom.model.AtomManager;
import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import app.user.profile.WithLink;

/**
 * The long link's login (LoginController) when the server refuses it: the session ended at the
 * server, the link drops and comes back, every login is refused (bad session) and, after the first
 * immediate retry, is tried again only after the back-off; a new login of the user gives a session the link's login is accepted with.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBackoffTest extends WithLink {

    @Test
    public void refusedLoginIsRetriedWithBackoffUntilTheSessionIsGood() throws Exception {
        link = new LongLinkServer().start(0);
        String phone = "13800138621";
        long uid = loginWithLink(link, phone);
        link.sessionCheck = BackendServer::isSession;
        String sid = AtomManager.getInstance().getAtom().getSid();
        TestLogins.post("USERCETER_SESSION_LOGOUT?uid=" + uid + "&sid=" + sid, "{}");

        int before = link.loginTimes.size();
        link.dropLinks(uid);
        waitWithClock(() -> link.loginTimes.size() >= before + 4);
        assertFalse(link.isLoggedIn(uid));
        List<Long> tries = new ArrayList<>(link.loginTimes.subList(before, link.loginTimes.size()));
        assertTrue(String.valueOf(tries), tries.size() >= 4);
        // the first retry runs at once (nothing ran through the back-off on this link yet), the
        // later ones each wait for it
        for (int i = 2; i < tries.size(); i++) {
            long gap = tries.get(i) - tries.get(i - 1);
            assertTrue("retry after " + gap + " ms: " + tries, gap >= 150);
        }

        TestLogins.loginByPhone(phone);
        waitWithClock(() -> link.isLoggedIn(uid));
        assertTrue(link.isLoggedIn(uid));
    }

    /**
     * Waits up to 45 s, moving the device clock (which the back-off reads) a little ahead of real
     * time, so that a retry the back-off timed finds its wait over when it runs.
     */
    private static void waitWithClock(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
