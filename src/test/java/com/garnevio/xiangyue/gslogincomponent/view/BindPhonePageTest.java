/*
 * Drives the bind-phone flow end to end under Robolectric: a user logged in by email is routed
 * through the jump service to the bind page, types a number, requests a code, enters the code the
 * backend recorded for that number and submits. Each hand-off is checked: the intent the route
 * starts, the send button's countdown, and the intent started after binding.
 */
package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.gslogincomponent.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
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
        // Runs even when an assertion fails, so the backend started by the test is always stopped
        // before the next one.
        TestLogins.stopBackend();
    }

    @Test
    public void sendsCodeBindsAndGoesToMain() throws Exception {
        Application app = TestLogins.startBackend();
        // An email login leaves the account without a phone, which the next assertion confirms
        // before binding starts.
        TestLogins.loginByEmail("bind@example.org");
        assertFalse(ProfilePresenter.getInstance().isPhoneBound());

        // Robolectric records the started intent instead of launching the page, so the page is
        // built below from that same intent and gets whatever the route put in it.
        KoinJavaComponent.<SGJumpService>get(SGJumpService.class).jumpToBind(app, 0, null, null);
        Intent open = TestLogins.waitForStart(app);
        assertNotNull("the bind route opened nothing", open);
        assertEquals(GSBindPhoneVMActivity.class.getName(), open.getComponent().getClassName());
        GSBindPhoneVMActivity page = Robolectric.buildActivity(GSBindPhoneVMActivity.class, open).setup().get();

        EditText phone = page.findViewById(R.id.edit_phone);
        phone.setText("13900007771");
        // The field shows the number in groups of 3, 4 and 4 digits, while the code lookups below
        // use the bare digits.
        assertEquals("139 0000 7771", phone.getText().toString());
        TextView send = page.findViewById(R.id.tv_sendcode);
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits for both the code at the backend and the countdown label ending in 秒; only then is
        // the button checked as disabled.
        waitFor(() -> UserHandlers.lastCode("13900007771") != null && send.getText().toString().endsWith("秒"));
        assertFalse(send.isEnabled());

        ((EditText) page.findViewById(R.id.edit_smscode)).setText(UserHandlers.lastCode("13900007771"));
        TextView bind = page.findViewById(R.id.btn_check_code);
        assertTrue(bind.isEnabled());
        bind.performClick();
        // The intent of the bind page was already taken above, so this call returns the one
        // started by binding.
        Intent main = TestLogins.waitForStart(app);
        assertNotNull("binding opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ProfilePresenter.getInstance().isPhoneBound());
    }

}
