package app.radar;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.atom.model.AtomManager;
import app.radar.config.RadarConfigManager;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;

/**
 * A uid change (a logout) fetches the radar config while an earlier answer may be handed on under the
 * request sequencer's lock; the answer's handler then takes the manager's lock, so the fetch must not
 * hold that lock while it waits for the sequencer (the two threads would wait on each other for ever).
 */
@RunWith(RobolectricTestRunner.class)
public class RadarConfigLockTest extends WithLink {

    @Test
    public void aFetchWaitingForTheSequencerLeavesTheManagerFree() throws Exception {
        link = new LongLinkServer().start(0);
        BackendServer.start(0, link.getPort());
        TestLogins.loginWithLink(link, "13800138462");
        RadarConfigManager manager = RadarConfigManager.getInstance();
        Thread logout = new Thread(() -> AtomManager.getInstance().newParams().loadUserPair("", "").release());
        Thread answer = new Thread(() -> {
            synchronized (manager) {
                manager.isLoaded();
            }
        });
        synchronized (manager.httpClient) {
            logout.start();
            for (int i = 0; i < 500 && logout.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            answer.start();
            answer.join(2000);
            assertFalse("the answer's handler waits for the manager's lock", answer.isAlive());
        }
        logout.join(5000);
    }
}
