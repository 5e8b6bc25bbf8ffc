package app.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonElement;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.atom.model.AtomManager;
import app.launcher.locale.LocaleUtils;
import app.listeners.json.JsonResultHandler;
import app.user.client.UserSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;
import q.a.i0.e.error.ErrorInfo;

/**
 * Visitor login (UserSdk.requestVersion → VisitorLogin; no screen of the app calls it): with no
 * user yet it waits for the device id; once the anti-fraud SDK (not in this build) reports one, the
 * visitor of that device is logged in and held as the app's user.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest extends WithBackendOnDefaultPort {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void visitorIsLoggedInOnceTheDeviceIdComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        AtomicReference<JsonElement> user = new AtomicReference<>();
        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        UserSdk.getInstance().requestVersion(1, new JsonResultHandler() {
            @Override
            public void onSuccess(JsonElement json) {
                user.set(json);
            }

            @Override
            public void onFailure(ErrorInfo info) {
                error.set(info);
            }
        });

        AtomManager.getInstance().atomModel.smid = "sm-visitor-device";
        LocaleUtils.refreshConfig();
        waitFor(() -> user.get() != null || error.get() != null);
        assertNull(error.get());
        long uid = user.get().getAsJsonObject().get("uid").getAsLong();
        assertTrue(uid > 0);
        assertTrue(ProfilePresenter.getInstance().isLogin());
        assertEquals(uid, ProfilePresenter.getInstance().getUser().uid);
    }
}
