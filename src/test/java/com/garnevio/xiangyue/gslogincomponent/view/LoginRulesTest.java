package com.garnevio.xiangyue.gslogincomponent.view;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.LoginForbidDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.R;
import stubs.backend.UserHandlers;

/**
 * The login page counts the users online; its rules around a phone + code login: without the consent ticked the login asks
 * for it first (agreeing goes on with the login); a banned account (20013) gets the ban dialog with
 * the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @org.junit.Before
    public void freshProcess() {
        // a login page of a fresh start takes the first submission
        app.util.FeatureSwitches.featureB = true;
    }

    private static String dialogs() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            b.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+ " : "- ");
        }
        return b + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone, asks for a code with the consent ticked, types the code, unticks it again. */
    private GSLoginVMActivity fillIn(String phone) throws InterruptedException {
        GSLoginVMActivity page = Robolectric.buildActivity(GSLoginVMActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        page.findViewById(R.id.tv_check).performClick();
        page.findViewById(R.id.tv_sendcode).performClick();
        waitFor(() -> UserHandlers.lastCode(phone) != null);
        ((EditText) page.findViewById(R.id.edit_smscode)).setText(UserHandlers.lastCode(phone));
        page.findViewById(R.id.tv_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void consentIsAskedThenABannedAccountSeesTheBan() throws Exception {
        Application app = TestLogins.startBackend();
        ProfilePresenter.getInstance().clear();
        UserHandlers.ban("13800138901", "账号存在违规行为，已被封禁");
        TestLogins.peerLogin("13800138902");

        GSLoginVMActivity page = fillIn("13800138901");
        // the page's head counts the users online (the one on another device)
        waitFor(() -> "现在有 1 位用户在线".equals(TestLogins.textIn(page.findViewById(R.id.tv_online_des))));
        assertNotNull("no code was sent", UserHandlers.lastCode("13800138901"));
        page.findViewById(R.id.btn_check_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof DoubleButtonDialog && consent.isShowing());
        ((DoubleButtonDialog) consent).getPositiveView().performClick();

        waitFor(() -> shownDialog(LoginForbidDialog.class) != null);
        Dialog ban = shownDialog(LoginForbidDialog.class);
        assertNotNull("no ban dialog: " + dialogs(), ban);
        assertEquals("账号存在违规行为，已被封禁", ((TextView) ban.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(ProfilePresenter.getInstance().isLogin());
    }

    /** The phone field puts a space after the third digit as it is typed; erasing goes back past it. */
    @Test
    public void typedPhoneCanBeErasedAgain() throws Exception {
        TestLogins.startBackend();
        GSLoginVMActivity page = Robolectric.buildActivity(GSLoginVMActivity.class).setup().get();
        EditText phone = page.findViewById(R.id.edit_phone);
        for (String digit : new String[]{"1", "3", "8"}) {
            phone.getText().append(digit);
        }
        assertEquals("138 ", phone.getText().toString());
        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("138", phone.getText().toString());
        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("13", phone.getText().toString());
    }
}
