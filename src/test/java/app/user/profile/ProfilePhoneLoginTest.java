package app.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.env.EnvironmentFacade;
import app.launcher.network.NetworkClients;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.serviceinfo.ServiceInfoManager;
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
        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, BackendServer.baseUrl());
        waitFor(() -> !ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").isEmpty());

        EnvironmentFacade.init(app);
        ProfilePresenter presenter = ProfilePresenter.getInstance();
        presenter.init(app);
        String phone = "13900001111";

        AtomicBoolean codeSent = new AtomicBoolean();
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
        String code = UserHandlers.lastCode(phone);
        assertNotNull(code);

        AtomicReference<UserProfile> user = new AtomicReference<>();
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

        assertTrue(user.get().uid > 0);
        assertTrue(presenter.isLogin());
        assertEquals(user.get().uid, presenter.getUser().uid);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
