/*
 * Logs in over a LongLinkServer, subscribes two queue-backed handlers through the LubanCommClient
 * singleton, has the server push items, and polls the queues with timeouts. Items with a matching
 * event but the wrong type are expected to go nowhere. A final item pushed with the ack flag must
 * come back carrying the server's task id, and the server must then record the ack.
 */
package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitInRealTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * Downstream messages on the logged-in link: each bus_buf item reaches the handler registered for
 * its event ("b.ev") and type ("ms[].tp"), and no other; an item marked needack is acknowledged
 * (0x4011 with its task id, which the server confirms with 0x4012).
 */
@RunWith(RobolectricTestRunner.class)
public class DownstreamMessageTest extends WithLink {

    /**
     * Builds one bus_buf item: the event sits in b.ev, the type in ms[0].tp and the text in
     * ms[0].bd.t.
     */
    private static JSONObject item(String ev, String tp, String text) throws Exception {
        return new JSONObject()
                .put("b", new JSONObject().put("ev", ev))
                .put("ms", new JSONArray().put(new JSONObject().put("tp", tp).put("bd", new JSONObject().put("t", text))));
    }

    /**
     * A poll that timed out hands null to this method, which then throws, so a missing delivery
     * fails the test here too.
     */
    private static String text(JSONObject item) throws Exception {
        return item.getJSONArray("ms").getJSONObject(0).getJSONObject("bd").getString("t");
    }

    @Test
    public void itemsReachTheirHandlersAndNeedackItemsAreAcknowledged() throws Exception {
        // Port 0 lets the server pick a free port.
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138351");
        // Bounded queues; a handler's add would throw if more than eight items piled up.
        BlockingQueue<JSONObject> gifts = new ArrayBlockingQueue<>(8);
        BlockingQueue<JSONObject> notices = new ArrayBlockingQueue<>(8);
        LubanCommClient.getInstance().subscribe("biz.n.gift", "gift", gifts::add);
        LubanCommClient.getInstance().subscribe("biz.n.notice", "notice", notices::add);

        link.push(uid, item("biz.n.gift", "gift", "rose"), false);
        link.push(uid, item("biz.n.notice", "notice", "welcome"), false);
        // Event biz.n.gift with type "other" matches neither subscription, so both queues must
        // stay empty.
        link.push(uid, item("biz.n.gift", "other", "not a gift"), false);
        assertEquals("rose", text(gifts.poll(30, TimeUnit.SECONDS)));
        assertEquals("welcome", text(notices.poll(30, TimeUnit.SECONDS)));
        // This one-second wait also covers the misrouted item, so the notices check that follows
        // can use a zero timeout.
        assertNull(gifts.poll(1, TimeUnit.SECONDS));
        assertNull(notices.poll(0, TimeUnit.SECONDS));

        // true asks for an ack; push returns the task id it assigned.
        String task = link.push(uid, item("biz.n.gift", "gift", "to ack"), true);
        assertNotNull(task);
        JSONObject acked = gifts.poll(30, TimeUnit.SECONDS);
        assertNotNull(acked);
        assertEquals("to ack", text(acked));
        // The delivered item carries the same task id in its taskid field.
        assertEquals(task, acked.getString("taskid"));
        // the client's ack reaches the server from the user's link, which releases the task
        waitInRealTime(() -> link.ackedTasks.contains(task));
        assertTrue(link.ackedTasks.contains(task));
        // Once acknowledged, the task has left the server's pending map.
        assertFalse(link.pendingAcks.containsKey(task));
    }
}
