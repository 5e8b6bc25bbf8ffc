package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitInRealTime;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.conn.send.OutboundMessage;
import conn.constant.Cmd;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * A business message on the logged-in link that the server never answers ends in 1001 (timeout)
 * once its time is up; after stop() a message is refused with 1004 (not logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkSendTest extends WithLink {

    @Test
    public void unansweredMessageTimesOutWith1001AndStoppedLinkRefuses() throws Exception {
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138331");
        BlockingQueue<JSONObject> upstream = new ArrayBlockingQueue<>(4);
        link.setUpstreamHandler((from, request) -> {
            upstream.add(request);
            return null;
        });

        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(2);
        LubanCommClient.getInstance().sendMessage(OutboundMessage.newBuilder(Cmd.COMMON, new JSONObject().put("q", 1))
                .setTimeoutSeconds(2)
                .setPriority((code, message, payload) -> codes.add(code)).build());
        // the server got it but stays silent: nothing comes back before the time is up
        assertEquals(1, upstream.poll(30, TimeUnit.SECONDS).getInt("q"));
        assertEquals(Integer.valueOf(1001), codes.poll(30, TimeUnit.SECONDS));
        assertNull(codes.poll(1, TimeUnit.SECONDS));

        LubanCommClient.getInstance().stop(null);
        waitInRealTime(() -> !link.isLoggedIn(uid));
        LubanCommClient.getInstance().sendMessage(OutboundMessage.newBuilder(Cmd.COMMON, new JSONObject().put("q", 2))
                .setPriority((code, message, payload) -> codes.add(code)).build());
        assertEquals(Integer.valueOf(1004), codes.poll(30, TimeUnit.SECONDS));
        assertNull(upstream.poll(1, TimeUnit.SECONDS));
    }
}
