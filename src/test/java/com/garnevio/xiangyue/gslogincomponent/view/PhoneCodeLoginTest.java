package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * The login page's phone + SMS-code login against the backend stand-in: the code the page asks for
 * is "sent", typing it in logs the user in and the page gets the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        GSLoginVMViewModel model = new GSLoginVMViewModel();
        AtomicReference<UserProfile> loggedIn = new AtomicReference<>();
        model.getCodeLoginResult().observeForever(loggedIn::set);

        String phone = "13800138000";
        model.sendSmsCode("138 0013 8000");
        waitFor(() -> UserHandlers.lastCode(phone) != null);

        model.loginPasswordless("138 0013 8000", UserHandlers.lastCode(phone));
        waitFor(() -> loggedIn.get() != null);

        assertNotNull(loggedIn.get());
        assertTrue(loggedIn.get().uid > 0);
        assertTrue(ProfilePresenter.getInstance().isLogin());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
