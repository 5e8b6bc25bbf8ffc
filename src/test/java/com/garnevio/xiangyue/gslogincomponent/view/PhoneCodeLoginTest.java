package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.env.EnvironmentFacade;
import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import stubs.backend.UserHandlers;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * The login page's phone + SMS-code login against the backend stand-in: the code the page asks for
 * is "sent", typing it in logs the user in and the page gets the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest extends WithBackend {

    /** The service-info manager is process-wide: point it at this test's stand-in. */
    private static void pointAtBackend() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointConfigAtBackend(app);
        EnvironmentFacade.init(app);
        ProfilePresenter.getInstance().init(app);
        // an earlier test may have left its user logged in
        ProfilePresenter.getInstance().clear();
    }

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        pointAtBackend();
        GSLoginVMViewModel model = new GSLoginVMViewModel();
        AtomicReference<UserProfile> loggedIn = new AtomicReference<>();
        model.getCodeLoginResult().observeForever(loggedIn::set);

        String phone = "13800138000";
        AtomicBoolean codeSent = new AtomicBoolean();
        model.getLoadingState().observeForever(loading -> codeSent.set(!loading));
        model.sendSmsCode("138 0013 8000");
        waitFor(codeSent::get); // the app has the request id of this code
        assertNotNull(UserHandlers.lastCode(phone));

        model.loginPasswordless("138 0013 8000", UserHandlers.lastCode(phone));
        waitFor(() -> loggedIn.get() != null);

        assertNotNull(loggedIn.get());
        assertTrue(loggedIn.get().uid > 0);
        assertTrue(ProfilePresenter.getInstance().isLogin());
    }
}
