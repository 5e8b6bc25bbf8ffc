package account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.net.model.RxNetResponse;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * Requests named by URL key go through NvwaHttp and IKNetworkManager to the URL the service-info
 * config maps the key to: a profile change POSTed to USER_PROFILE_UPDATE is read back by a GET of
 * USER_PROFILE_GET.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlKeyRequestsTest extends WithBackendOnDefaultPort {

    @Test
    public void postedChangeIsReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138431").uid;

        AtomicReference<RxNetResponse<Object>> updated = new AtomicReference<>();
        AccountApi.updateProfile("{\"nick\":\"Lan\"}").subscribe(updated::set, e -> { });
        waitFor(() -> updated.get() != null);
        assertTrue(updated.get().isSuccess());

        AtomicReference<RxNetResponse<JsonElement>> profile = new AtomicReference<>();
        AccountApi.getUserProfile(uid).subscribe(profile::set, e -> { });
        waitFor(() -> profile.get() != null);
        assertTrue(profile.get().isSuccess());
        assertEquals("Lan", profile.get().getData().getAsJsonObject().get("nick").getAsString());
    }
}
