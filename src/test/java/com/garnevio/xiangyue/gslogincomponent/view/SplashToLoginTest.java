package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.env.EnvironmentFacade;
import app.launcher.network.NetworkClients;
import app.serviceinfo.ServiceInfoManager;
import app.user.profile.ProfilePresenter;
import app.util.AppConfig;
import com.garnevio.xiangyue.gslogincomponent.R;
import com.garnevio.xiangyue.splash.SplashActivity;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * A cold start after consent with no session: the splash checks the client switches with the
 * backend stand-in and opens the login page; there the phone + SMS code form logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashToLoginTest {

    @After
    public void tearDown() {
        // RmApplication starts Koin: the next test's application starts it again
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        AppConfig.getCommonStore().remove(AppConfig.keys.getHasCheckPrivacy());
        ProfilePresenter.getInstance().clear();
        BackendServer.stop();
    }

    @Test
    public void splashOpensLoginAndSmsCodeLogsIn() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, BackendServer.baseUrl());
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").startsWith(BackendServer.baseUrl()));
        EnvironmentFacade.init(app);
        ProfilePresenter.getInstance().init(app);
        ProfilePresenter.getInstance().clear();
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(GSLoginVMActivity.class.getName(), next[0].getComponent().getClassName());

        GSLoginVMActivity login = Robolectric.buildActivity(GSLoginVMActivity.class, next[0]).setup().get();
        EditText phoneEdit = login.findViewById(R.id.edit_phone);
        phoneEdit.setText("13800138111");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("138 0013 8111", phoneEdit.getText().toString());
        login.findViewById(R.id.tv_sendcode).performClick();
        waitFor(() -> UserHandlers.lastCode("13800138111") != null);

        ((EditText) login.findViewById(R.id.edit_smscode)).setText(UserHandlers.lastCode("13800138111"));
        login.findViewById(R.id.tv_check).performClick();
        login.findViewById(R.id.btn_check_code).performClick();
        waitFor(() -> ProfilePresenter.getInstance().isLogin());

        assertTrue(ProfilePresenter.getInstance().isLogin());
        assertTrue(ProfilePresenter.getInstance().getUser().uid > 0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
