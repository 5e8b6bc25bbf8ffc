/*
 * Starts the backend on port 0, points the config at it, and initialises EnvironmentFacade and the
 * ProfilePresenter instance. It then asks for an SMS code and logs in with the code UserHandlers
 * holds for the phone. Each callback either sets an atomic holder that waitFor polls or fails the
 * test with the error's code and message. After the login, the presenter must report being logged
 * in and hold the same uid. The backend is stopped after each test.
 */
package app.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.env.EnvironmentFacade;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.user.profile.model.UserProfile;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * Phone login through the user SDK against the backend stand-in: the presenter asks for an SMS
 * code, logs in with the code the server "sent", and then holds the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfilePhoneLoginTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void smsCodeLoginFillsTheProfile() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Done before the presenter is initialised, so the requests that follow go to this
        // backend.
        TestLogins.pointConfigAtBackend(app);

        EnvironmentFacade.init(app);
        ProfilePresenter presenter = ProfilePresenter.getInstance();
        presenter.init(app);
        String phone = "13900001111";

        AtomicBoolean codeSent = new AtomicBoolean();
        // The country code is passed separately from the number; a failure ends the test with the
        // server's error code and message.
        presenter.setAccountInfo("86", phone, new LifecycleEventHandler() {
            @Override
            public void onSuccess() {
                codeSent.set(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("code request failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(codeSent::get);
        // The code is read from what the backend recorded for this phone, so no real SMS is
        // needed.
        String code = UserHandlers.lastCode(phone);
        assertNotNull(code);

        AtomicReference<UserProfile> user = new AtomicReference<>();
        // The login must use the same country code and phone as the code request; onSuccess2
        // receives the logged-in profile.
        presenter.loginByPhone("86", phone, code, new ItemResultCallback<UserProfile>() {
            @Override
            public void onSuccess2(UserProfile profile) {
                user.set(profile);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("login failed: " + error.errorCode + " " + error.errorMessage);
            }
        });
        waitFor(() -> user.get() != null);

        // A positive uid, and the presenter's own user having that same uid, show the presenter
        // kept the profile the callback received.
        assertTrue(user.get().uid > 0);
        assertTrue(presenter.isLogin());
        assertEquals(user.get().uid, presenter.getUser().uid);
    }
}
