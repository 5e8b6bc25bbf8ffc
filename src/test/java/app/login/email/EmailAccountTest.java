/*
 * Drives the email login through UserSdk against a stub backend that is started per test and
 * stopped in tearDown, with EnvironmentFacade set up and the app pointed at that backend before
 * any SDK call. Every SDK call answers through a callback, and registered and handler turn those
 * callbacks into values in AtomicReferences. The test then polls those references with waitFor
 * until the answer arrives. The second account is prepared by posting straight to the backend,
 * outside the app, so that its last login is recorded under another device id before the app logs
 * it in.
 */
package app.login.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.env.EnvironmentFacade;
import app.listeners.json.JsonResultHandler;
import app.login.callback.BooleanResultCallback;
import app.user.client.UserSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;
import stubs.backend.InfraHandlers;
import stubs.backend.UserHandlers;

/**
 * Email login (EmailLoginManager through UserSdk): the account status check says the address is
 * not registered yet; a code is sent to it, the login with that code holds the user (signed up by
 * email, no phone), and the status check now finds the account; an empty code is refused locally.
 * An account last used on another device is answered 633 and whitewashed (RiskManager), then logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class EmailAccountTest {

    @After
    public void tearDown() {
        // Runs after a failed assertion as well, so the stub backend is stopped even when the test
        // ends partway.
        BackendServer.stop();
    }

    @Test
    public void emailCodeLoginRegistersTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start(0);
        EnvironmentFacade.init(app);
        TestLogins.pointAtBackend(app);
        String email = "mei@example.org";

        assertFalse(registered(email));

        AtomicReference<ErrorInfo> refused = new AtomicReference<>();
        UserSdk.getInstance().loginWithEmailCodeOnly(email, "", handler(new AtomicReference<>(), refused));
        // The test reads refused right after the call, with no waitFor, so it relies on the empty
        // code being refused before loginWithEmailCodeOnly returns; the reference passed for
        // success is a throwaway.
        assertEquals(-10041, refused.get().errorCode);

        TestLogins.requestEmailCode(email);
        AtomicReference<JsonElement> login = new AtomicReference<>();
        AtomicReference<ErrorInfo> failed = new AtomicReference<>();
        // UserHandlers.lastCode reads back the code the backend issued for this address, the one a
        // user would type from the mail.
        UserSdk.getInstance().loginWithEmailCodeOnly(email, UserHandlers.lastCode(email), handler(login, failed));
        // Waiting on either reference also ends the wait on a failure, so the next assert reports
        // that failure instead of a timeout.
        waitFor(() -> login.get() != null || failed.get() != null);
        assertEquals(null, failed.get());
        long uid = login.get().getAsJsonObject().get("uid").getAsLong();
        assertTrue(uid > 0);
        assertTrue(ProfilePresenter.getInstance().isLogin());
        assertEquals(uid, ProfilePresenter.getInstance().getUser().uid);
        // The account was created with an email alone, so no phone is bound to it.
        assertFalse(ProfilePresenter.getInstance().isPhoneBound());

        assertTrue(registered(email));

        // an account last used on another device: the login here is answered 633, whitewashed, sent again
        String other = "lan@example.org";
        // These two posts bypass the app: they register the second address and log it in with evid
        // another-device, which leaves that device as the account's last one.
        TestLogins.post("EMAIL_SEND_CODE?email=" + other, "{}");
        long otherUid = TestLogins.post("ACCOUNT_EMAIL_LOGIN?email=" + other + "&code=" + UserHandlers.lastCode(other)
                + "&evid=another-device", "{}").get("uid").getAsLong();
        // A new code is requested for the app's own login of the same address.
        TestLogins.requestEmailCode(other);
        AtomicReference<JsonElement> again = new AtomicReference<>();
        // failed is reused here; it is still null, as asserted above, so only a failure of this
        // login can set it.
        UserSdk.getInstance().loginWithEmailCodeOnly(other, UserHandlers.lastCode(other), handler(again, failed));
        waitFor(() -> again.get() != null || failed.get() != null);
        assertEquals(null, failed.get());
        // The same uid as the direct login shows that the 633 answer led to a login of the
        // existing account, not a new sign-up.
        assertEquals(otherUid, again.get().getAsJsonObject().get("uid").getAsLong());
        assertEquals(1, InfraHandlers.WHITEWASHED.get());
    }

    private static boolean registered(String email) throws InterruptedException {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        UserSdk.getInstance().checkEmailInfo(email, "login", new BooleanResultCallback() {
            @Override
            public void onSuccess(Boolean registered) {
                answer.set(registered);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("status check failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(() -> answer.get() != null);
        // The value is unboxed on return; the wait above ensures it is non-null.
        return answer.get();
    }

    /**
     * Each callback stores into its own reference, so a caller can wait on either one and tell
     * success from failure.
     */
    private static JsonResultHandler handler(AtomicReference<JsonElement> ok, AtomicReference<ErrorInfo> error) {
        return new JsonResultHandler() {
            @Override
            public void onSuccess(JsonElement result) {
                ok.set(result);
            }

            @Override
            public void onFailure(ErrorInfo info) {
                error.set(info);
            }
        };
    }
}
