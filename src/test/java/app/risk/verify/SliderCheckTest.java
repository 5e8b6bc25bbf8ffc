/*
 * Sends four SMS code requests for one phone through the login view model, waiting after each
 * until loading has turned false that many times, then logs in with the code held for the phone.
 * The loading observer counts finished requests, so each round waits for its own count. An error
 * state ends any wait early and fails the later assertion. The backend's SLIDER_PASSED counter
 * must be exactly one across the four requests.
 */
package app.risk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMViewModel;
import stubs.backend.InfraHandlers;
import stubs.backend.UserHandlers;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * The login page asks for an SMS code a fourth time within minutes: the server answers 640,
 * RiskManager runs the slider check and sends the request again with the check's box, token and the
 * server's request token; the code comes and logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderCheckTest extends WithBackendOnDefaultPort {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void fourthCodeRequestPassesTheSlider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);

        GSLoginVMViewModel model = new GSLoginVMViewModel();
        AtomicInteger codesSent = new AtomicInteger();
        // Every change to not loading is counted, so the total must reach exactly 4 for the four
        // requests.
        model.getLoadingState().observeForever(loading -> {
            if (!loading) {
                codesSent.incrementAndGet();
            }
        });
        AtomicReference<GSLoginVMViewModel.ErrorState> error = new AtomicReference<>();
        model.getErrorState().observeForever(error::set);
        String phone = "13800138666";
        for (int i = 1; i <= 4; i++) {
            // A lambda needs an effectively final value, so the loop index is copied: round 1
            // waits for a count of 1, round 4 for a count of 4.
            int sent = i;
            model.sendSmsCode(phone);
            waitFor(() -> codesSent.get() == sent || error.get() != null);
        }
        // Nothing clears error, so an error from any of the four rounds would still be here.
        assertEquals(null, error.get());
        assertEquals(4, codesSent.get());
        assertEquals(1, InfraHandlers.SLIDER_PASSED.get());

        AtomicReference<UserProfile> user = new AtomicReference<>();
        model.getCodeLoginResult().observeForever(user::set);
        // The code passed is whatever UserHandlers holds for the phone after the fourth request
        // finished.
        model.loginPasswordless(phone, UserHandlers.lastCode(phone));
        waitFor(() -> user.get() != null);
        assertNotNull(user.get());
        assertTrue(user.get().uid > 0);
    }
}
