/*
 * Checks the heartbeat's timing by counting matching upstream messages at a local long-link server
 * while the test moves the main looper's clock forward. The handler is set after login, so the
 * count starts only with the beats sent once the main page opens. The copy-on-write list lets the
 * server's thread add beats while the test thread reads the count.
 */
package com.garnevio.xiangyue.commoncomponent.heartbeat;

import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.loginWithLink;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnevio.xiangyue.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * Once the user is logged in, MainActivity starts the business heartbeat: one "nvwa.uc.n.hb"
 * message with the user's atom goes over the long link at once, then one every 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class GSHeartbeatManagerTest extends WithLink {

    @Test
    public void heartbeatGoesOverTheLinkEveryTenSeconds() throws Exception {
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138361");
        List<JSONObject> beats = new CopyOnWriteArrayList<>();
        // Every upstream request gets an empty object in answer, heartbeat or not. Only requests
        // whose "b" body has "ev" equal to the heartbeat name are recorded.
        link.setUpstreamHandler((from, request) -> {
            JSONObject b = request.optJSONObject("b");
            if (b != null && "nvwa.uc.n.hb".equals(b.optString("ev"))) {
                beats.add(request);
            }
            return new JSONObject();
        });

        controller = TestLogins.openMain();
        waitFor(() -> beats.size() >= 1);
        // The exact count rules out a doubled first beat, not just a missing one.
        assertEquals(1, beats.size());
        // The uid from login must match the one in the first beat's atom, compared as a string.
        assertEquals(String.valueOf(uid), beats.get(0).getJSONObject("atom").getString("uid"));

        // Nine virtual seconds is one short of the ten-second period. The half-second real sleep
        // gives a beat sent off the main thread time to reach the server, so a count still at one
        // shows no early second beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(500);
        assertEquals(1, beats.size());
        // The tenth second reaches the period, so exactly one more beat must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> beats.size() >= 2);
        assertEquals(2, beats.size());
    }
}
