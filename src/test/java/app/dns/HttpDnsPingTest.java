package app.dns;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;

/**
 * HTTP DNS from the app's start: the connection config (CONNECT_CONFIG_REFRESH) switches it on and
 * names a host with its addresses; the DNS optimizer of the app's HTTP client pings each address to
 * pick the fastest, and the pings go out as one ping_result tracker event to CLIENT_LOG_UPLOAD. The
 * cost is -1 where the machine has no ping tool, as here.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsPingTest extends WithLink {

    @After
    public void tearDown() {
        BackendServer.httpDnsHosts = null;
    }

    @Test
    public void configuredHostIsPingedAndReported() throws Exception {
        link = new LongLinkServer().start(0);
        CommonHandlers.LOG_EVENTS.clear();
        BackendServer.httpDnsHosts = JsonParser.parseString(
                "[{\"hostname\":\"localhost\",\"ip\":[\"127.0.0.1\"]}]").getAsJsonArray();

        TestLogins.loginWithLink(link, "13800138531");

        // the tracker sends its normal-priority events every 20 s
        for (int i = 0; i < 180 && ping() == null; i++) {
            TestLogins.settle(1000);
        }
        JsonObject ping = ping();
        assertNotNull(ping);
        assertTrue(ping.toString(), ping.has("cost"));
    }

    /** The reported ping of localhost's 127.0.0.1, if any. */
    private static JsonObject ping() {
        for (JsonObject e : CommonHandlers.LOG_EVENTS) {
            if (!e.has("md_einfo")) {
                continue;
            }
            JsonElement info = e.get("md_einfo");
            JsonObject o = info.isJsonObject() ? info.getAsJsonObject()
                    : info.isJsonPrimitive() && info.getAsString().startsWith("{") ? JsonParser.parseString(info.getAsString()).getAsJsonObject() : null;
            if (o == null || !o.has("infos")) {
                continue;
            }
            JsonElement infos = o.get("infos").isJsonArray() ? o.get("infos") : JsonParser.parseString(o.get("infos").getAsString());
            for (JsonElement p : infos.getAsJsonArray()) {
                JsonObject one = p.getAsJsonObject();
                if ("localhost".equals(one.get("host").getAsString()) && "127.0.0.1".equals(one.get("ip").getAsString())) {
                    return one;
                }
            }
        }
        return null;
    }
}
