package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.event2.CheckSessionEvent;
import app.time.format.LoginClick;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import app.user.profile.TestLogins;

/**
 * The tracker as the app's start sets it up: a batched event tracked before the consent is held and
 * sent once the consent starts the SDKs; a real-time event goes at once. Both reach (gzipped) the
 * CLIENT_LOG_UPLOAD service that the service-info config names, here the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void trackedEventIsUploaded() throws Exception {
        BackendServer.start(0);
        CommonHandlers.LOG_EVENTS.clear();
        Application app = RuntimeEnvironment.getApplication();

        TestLogins.pointConfigAtBackend(app);

        LoginClick click = new LoginClick();
        click.action_type = "before-consent";
        TrackerManager.getInstance().track(click);
        TestLogins.startSdk(app);
        waitFor(() -> find("login_click") != null);
        assertTrue(find("login_click").get("md_einfo").toString().contains("before-consent"));

        CheckSessionEvent event = new CheckSessionEvent();
        event.sid_valid = "1";
        event.trace_id = "trace-42";
        TrackerManager.getInstance().track(event);

        waitFor(() -> find("user_sdk_checksession") != null);
        JsonObject uploaded = find("user_sdk_checksession");
        assertNotNull(uploaded);
        assertEquals("quality", uploaded.get("md_etype").getAsString());
        assertTrue(uploaded.get("md_einfo").toString().contains("trace-42"));
    }

    private static JsonObject find(String eventId) {
        for (JsonObject e : CommonHandlers.LOG_EVENTS) {
            if (e.has("md_eid") && eventId.equals(e.get("md_eid").getAsString())) {
                return e;
            }
        }
        return null;
    }
}
