package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.listeners.json.JsonResultHandler;
import app.user.client.UserSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.InfraHandlers;
import stubs.backend.UserHandlers;

/**
 * The password login's own 633 branch (PhoneAccountManager.handleLoginError): the account was last
 * used on another device, where its password was set; the app's password login is answered 633,
 * RiskManager has the account whitewashed and the login is sent again with the request token in
 * its check params; the same account is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordWhitewashTest extends WithBackendOnDefaultPort {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void passwordLoginFromAnotherDeviceIsWhitewashed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        String phone = "13800138663";
        TestLogins.post("PHONE_SEND_CODE?phone=" + phone, "{}");
        JsonObject peer = TestLogins.post("ACCOUNT_PHONE_LOGIN?phone=" + phone + "&code=" + UserHandlers.lastCode(phone)
                + "&evid=another-device", "{}");
        TestLogins.post("ACCOUNT_PASSWORD_SET?type=phone&account=" + phone + "&password=pass-663&token="
                + peer.get("token").getAsString(), "{}");

        AtomicReference<JsonElement> user = new AtomicReference<>();
        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        UserSdk.getInstance().loginWithPhoneCode("86", phone, "pass-663", null, new JsonResultHandler() {
            @Override
            public void onSuccess(JsonElement json) {
                user.set(json);
            }

            @Override
            public void onFailure(ErrorInfo info) {
                error.set(info);
            }
        });
        waitFor(() -> user.get() != null || error.get() != null);
        assertNull(error.get());
        assertEquals(peer.get("uid").getAsLong(), user.get().getAsJsonObject().get("uid").getAsLong());
        assertEquals(1, InfraHandlers.WHITEWASHED.get());
    }
}
