package app.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import stubs.backend.InfraHandlers;
import app.user.profile.WithLink;

/**
 * The network radar from the app's start: at the consent the launcher starts it, it fetches its
 * config from the server (LUBAN_RADAR_CONFIG_GET) and runs each probe the config names against
 * loopback targets (ICMP ping, TCP ping to the long link, HTTP ping to the backend, traceroute); every
 * result goes out as a luban_dial_radar tracker event to CLIENT_LOG_UPLOAD.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarDetectionTest extends WithLink {

    @After
    public void tearDown() {
        InfraHandlers.radarConfig = null;
    }

    @Test
    public void serverConfigRunsEachProbeOnLoopbackAndReportsIt() throws Exception {
        link = new LongLinkServer().start(0);
        BackendServer.start(0, link.getPort());
        CommonHandlers.LOG_EVENTS.clear();
        String pingUrl = BackendServer.baseUrl() + "/radar_ping";
        InfraHandlers.radarConfig = JsonParser.parseString("{\"enable\":true,\"dial_radar_name\":\"loopback\",\"interval\":300,"
                + "\"mode_icmpping\":{\"open\":true,\"total\":1,\"interval\":2,\"packet_cnt_per\":1,\"packet_size\":56,\"hosts\":[\"127.0.0.1\"]},"
                + "\"mode_tcpping\":{\"open\":true,\"total\":1,\"interval\":1,\"packet_size\":64,\"session\":7777,"
                + "\"hosts\":[\"127.0.0.1:" + link.getPort() + "\"]},"
                + "\"mode_httpping\":{\"open\":true,\"total\":1,\"interval\":2,\"body_size\":32,\"hosts\":[\"" + pingUrl + "\"]},"
                + "\"mode_tracert\":{\"open\":true,\"total\":1,\"interval\":2,\"packet_cnt_per\":1,\"packet_size\":60,\"hops\":20,"
                + "\"hosts\":[\"127.0.0.1\"]}}").getAsJsonObject();

        TestLogins.loginWithLink(link, "13800138461");

        // results are batched: the tracker sends its normal-priority events every 20 s
        for (int i = 0; i < 180 && find("tracert") == null; i++) {
            TestLogins.settle(1000);
        }
        JsonObject icmp = find("icmpping");
        JsonObject tcp = find("tcpping");
        JsonObject http = find("httpping");
        JsonObject trace = find("tracert");
        assertNotNull(icmp);
        assertNotNull(tcp);
        assertNotNull(http);
        assertNotNull(trace);
        assertEquals("127.0.0.1", icmp.get("host").getAsString());
        // the TCP ping logged into the long link and its ping came back
        assertEquals("127.0.0.1:" + link.getPort(), tcp.get("host").getAsString());
        assertEquals(0, tcp.get("resp_code").getAsInt());
        assertTrue(link.pingsAnswered.get() >= 1);
        assertTrue(tcp.toString(), tcp.get("radar_data").getAsString().contains("\"packet_size\":64"));
        // the HTTP ping completed against the backend
        assertEquals(pingUrl, http.get("host").getAsString());
        assertEquals(0, http.get("resp_code").getAsInt());
        assertEquals("loopback", http.get("dial_radar_name").getAsString());
        assertEquals("127.0.0.1", trace.get("host").getAsString());
    }

    /** The uploaded luban_dial_radar event of one probe mode, its fields flattened from md_einfo. */
    private static JsonObject find(String mode) {
        for (JsonObject e : CommonHandlers.LOG_EVENTS) {
            if (!e.has("md_eid") || !"luban_dial_radar".equals(e.get("md_eid").getAsString())) {
                continue;
            }
            JsonObject info = e.get("md_einfo").isJsonObject() ? e.getAsJsonObject("md_einfo")
                    : JsonParser.parseString(e.get("md_einfo").getAsString()).getAsJsonObject();
            if (info.has("mode") && mode.equals(info.get("mode").getAsString())) {
                return info;
            }
        }
        return null;
    }
}
