package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

/**
 * Bind phone (/login/bind, entered from the start): a code is sent to the new number, typing it
 * binds the number at the server (which answers success only for the code it sent to that number),
 * and the page goes on to main.
 */
@RunWith(RobolectricTestRunner.class)
public class GSBindPhoneVMActivityTest {

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
        BackendServer.stop();
    }

    @Test
    public void smsCodeBindsTheNumberThenMain() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138971");
        UserHandlers.needCert = false;
        FeatureSwitches.appStarted = true;

        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToBind(app, 0, null, null);
        Intent open = waitForStart(app);
        assertNotNull("/login/bind opened nothing", open);
        assertEquals(GSBindPhoneVMActivity.class.getName(), open.getComponent().getClassName());
        GSBindPhoneVMActivity page = Robolectric.buildActivity(GSBindPhoneVMActivity.class, open).setup().get();

        ((EditText) page.findViewById(R.id.edit_phone)).setText("138 0013 8972");
        page.findViewById(R.id.tv_sendcode).performClick();
        String[] code = new String[1];
        waitFor(() -> (code[0] = UserHandlers.lastCode("13800138972")) != null
                || (code[0] = UserHandlers.lastCode("138 0013 8972")) != null);
        assertNotNull("no code was sent", code[0]);
        ((EditText) page.findViewById(R.id.edit_smscode)).setText(code[0]);
        page.findViewById(R.id.btn_check_code).performClick();

        Intent main = waitForStart(app);
        assertNotNull("binding did not go on to main", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    private static Intent waitForStart(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
