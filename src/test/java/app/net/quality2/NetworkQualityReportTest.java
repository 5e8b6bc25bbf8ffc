package app.net.quality2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.RmApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;

/**
 * The network quality report: every HTTP call of the started app is measured (its host, path, code and
 * the quality score of the calls so far); when the app goes to the background the calls measured so far
 * go to CLIENT_LOG_UPLOAD as one moni_network report.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkQualityReportTest {

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        TestLogins.stopBackend();
    }

    @Test
    public void callsOfTheAppAreReportedWhenItGoesToTheBackground() throws Exception {
        BackendServer.start(0);
        CommonHandlers.LOG_EVENTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
        TestLogins.loginByPhone("13800138703");

        ActivityController<MainActivity> main = TestLogins.openMain();
        main.pause().stop();

        waitFor(() -> report() != null);
        JsonArray calls = JsonParser.parseString(report().get("net_infos").getAsString()).getAsJsonArray();
        assertTrue(calls.size() > 0);
        boolean login = false;
        for (JsonElement e : calls) {
            JsonObject call = e.getAsJsonObject();
            assertEquals("127.0.0.1", call.get("reqHost").getAsString());
            login |= call.get("reqPath").getAsString().contains("ACCOUNT_PHONE_LOGIN")
                    && "200".equals(call.get("respCode").getAsString());
            assertTrue(call.toString(), !call.get("net_status").getAsString().isEmpty() && call.has("wait_score"));
        }
        assertTrue(calls.toString(), login);
        main.destroy();
    }

    /** The uploaded moni_network report (its md_einfo), if any. */
    private static JsonObject report() {
        for (JsonObject e : CommonHandlers.LOG_EVENTS) {
            if (e.has("md_einfo") && e.get("md_einfo").isJsonObject() && e.getAsJsonObject("md_einfo").has("net_infos")) {
                return e.getAsJsonObject("md_einfo");
            }
        }
        return null;
    }
}
