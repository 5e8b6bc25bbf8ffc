/*
 * Drives the login view model through an SMS code request and a passwordless login for an account
 * that was first logged in directly with a different evid. It then checks that the same uid comes
 * back and that the backend counted one whitewash. The direct login through TestLogins.post
 * creates the account and ties it to another device before the view model acts. The view model's
 * loading, error and login-result LiveData are observed into atomics that waitFor polls.
 */
package app.risk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;
import app.user.profile.model.UserProfile;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMViewModel;
import stubs.backend.InfraHandlers;
import stubs.backend.UserHandlers;

/**
 * The account was last used on another device: the login page's code login is answered 633,
 * RiskManager has the account whitewashed through the risk SDK and sends the login again with the
 * server's request token; the same account is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWhitewashTest extends WithBackendOnDefaultPort {

    /**
     * Runs once after the class, so the user logged in here is not left in the shared presenter
     * instance for later test classes.
     */
    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void loginFromAnotherDeviceIsWhitewashed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        String phone = "13800138633";
        TestLogins.post("PHONE_SEND_CODE?phone=" + phone, "{}");
        // The returned uid is the account the view model's own login must reproduce later.
        long uid = TestLogins.post("ACCOUNT_PHONE_LOGIN?phone=" + phone + "&code=" + UserHandlers.lastCode(phone)
                + "&evid=another-device", "{}").get("uid").getAsLong();

        GSLoginVMViewModel model = new GSLoginVMViewModel();
        AtomicBoolean codeSent = new AtomicBoolean();
        // Loading turning false is taken to mean the code was sent.
        model.getLoadingState().observeForever(loading -> codeSent.set(!loading));
        AtomicReference<GSLoginVMViewModel.ErrorState> error = new AtomicReference<>();
        model.getErrorState().observeForever(error::set);
        model.sendSmsCode(phone);
        // The wait also ends on an error, so a failed code request still reaches the login step,
        // where assertNull catches it.
        waitFor(() -> codeSent.get() || error.get() != null);

        AtomicReference<UserProfile> user = new AtomicReference<>();
        model.getCodeLoginResult().observeForever(user::set);
        // lastCode is read after sendSmsCode has finished, so it gives the code held for the phone
        // after the view model's request, not the code used for the direct login.
        model.loginPasswordless(phone, UserHandlers.lastCode(phone));
        waitFor(() -> user.get() != null || error.get() != null);
        assertNull(error.get());
        // The login must land on the account created above, not on a new account.
        assertEquals(uid, user.get().uid);
        // Exactly one whitewash shows that the risk step ran once for this login.
        assertEquals(1, InfraHandlers.WHITEWASHED.get());
    }
}
