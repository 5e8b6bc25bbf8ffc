package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitInRealTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import app.user.profile.WithLink;

/**
 * A room topic (0x4C04): pullMessage subscribes the logged-in link to the room, whose messages then
 * reach the handler registered for their event and type; unsubscribe leaves the room. While the
 * server does not answer the subscribe, the HTTP backup subscriber polls the config's
 * single_backup_uri and the room's messages arrive that way.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSubscribeTest extends WithLink {

    @After
    public void tearDown() {
        BackendServer.linkBackupUri = null;
    }

    private static JSONObject roomMessage(String text) throws Exception {
        return new JSONObject()
                .put("b", new JSONObject().put("ev", "room.n.msg"))
                .put("ms", new JSONArray().put(new JSONObject().put("tp", "text").put("bd", new JSONObject().put("t", text))));
    }

    @Test
    public void subscribeReceivesRoomMessagesAndUnsubscribeLeaves() throws Exception {
        link = new LongLinkServer().start(0);
        BackendServer.linkBackupUri = link.startBackup();
        long uid = loginWithLink(link, "13800138341");
        BlockingQueue<JSONObject> got = new ArrayBlockingQueue<>(8);
        LubanCommClient.getInstance().subscribe("room.n.msg", "text", got::add);

        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(2);
        LubanCommClient.getInstance().pullMessage("room-42", (code, message, payload) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll(30, TimeUnit.SECONDS));
        assertTrue(link.subscriptions(uid).contains("room-42"));

        assertEquals(1, link.publish("room-42", roomMessage("hello room")));
        waitInRealTime(() -> !got.isEmpty());
        JSONObject item = got.poll();
        assertNotNull(item);
        assertEquals("hello room", item.getJSONArray("ms").getJSONObject(0).getJSONObject("bd").getString("t"));

        LubanCommClient.getInstance().unsubscribe("room-42", (code, message, payload) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll(30, TimeUnit.SECONDS));
        assertTrue(link.subscriptions(uid).isEmpty());
        assertEquals(0, link.publish("room-42", roomMessage("after leaving")));

        // the room service stops answering: the HTTP backup poll brings the room's messages
        link.holdSubscribes = true;
        LubanCommClient.getInstance().pullMessage("room-43", (code, message, payload) -> { });
        link.publishBackup("room-43", roomMessage("by http"));
        waitInRealTime(() -> !got.isEmpty());
        item = got.poll();
        assertNotNull(item);
        assertEquals("by http", item.getJSONArray("ms").getJSONObject(0).getJSONObject("bd").getString("t"));
    }
}
