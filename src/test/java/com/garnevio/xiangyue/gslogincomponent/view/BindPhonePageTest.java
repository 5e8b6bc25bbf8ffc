package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.listeners.json.JsonResultHandler;
import app.login.callback.CarrierEventHandler;
import app.user.client.UserSdk;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.gslogincomponent.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.UserHandlers;

/**
 * Bind phone (/login/bind) for a user without a phone: the number typed is shown as "139 0000 7771"
 * and sent without the spaces; the code sent reaches the stand-in; binding with it marks the phone
 * bound, and the page's router (NavigationRouter, from Koin) then opens main.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhonePageTest {

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void sendsCodeBindsAndGoesToMain() throws Exception {
        Application app = TestLogins.startBackend();
        emailLogin("bind@example.org");
        assertFalse(ProfilePresenter.getInstance().isPhoneBound());

        KoinJavaComponent.<SGJumpService>get(SGJumpService.class).jumpToBind(app, 0, null, null);
        Intent open = waitForStart(app);
        assertNotNull("the bind route opened nothing", open);
        assertEquals(GSBindPhoneVMActivity.class.getName(), open.getComponent().getClassName());
        GSBindPhoneVMActivity page = Robolectric.buildActivity(GSBindPhoneVMActivity.class, open).setup().get();

        EditText phone = page.findViewById(R.id.edit_phone);
        phone.setText("13900007771");
        assertEquals("139 0000 7771", phone.getText().toString());
        TextView send = page.findViewById(R.id.tv_sendcode);
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> UserHandlers.lastCode("13900007771") != null && send.getText().toString().endsWith("秒"));
        assertFalse(send.isEnabled());

        ((EditText) page.findViewById(R.id.edit_smscode)).setText(UserHandlers.lastCode("13900007771"));
        TextView bind = page.findViewById(R.id.btn_check_code);
        assertTrue(bind.isEnabled());
        bind.performClick();
        Intent main = waitForStart(app);
        assertNotNull("binding opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ProfilePresenter.getInstance().isPhoneBound());
    }

    private static void emailLogin(String email) throws InterruptedException {
        AtomicBoolean codeSent = new AtomicBoolean();
        UserSdk.getInstance().getEmailLoginCode(email, new CarrierEventHandler() {
            @Override
            public void onSuccess() {
                codeSent.set(true);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("code request failed: " + error.errorCode);
            }
        });
        waitFor(codeSent::get);
        AtomicReference<JsonElement> login = new AtomicReference<>();
        UserSdk.getInstance().loginWithEmailCodeOnly(email, UserHandlers.lastCode(email), new JsonResultHandler() {
            @Override
            public void onSuccess(JsonElement result) {
                login.set(result);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                fail("email login failed: " + error.errorCode);
            }
        });
        waitFor(() -> login.get() != null);
    }

    private static Intent waitForStart(Application app) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
