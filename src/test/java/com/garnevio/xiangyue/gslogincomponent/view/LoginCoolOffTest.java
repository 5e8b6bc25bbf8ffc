/*
 * Tests logging into an account whose deletion is pending. The deletion is requested from another
 * session, the local profile is cleared, and the page then logs in by phone and code. A consent
 * dialog is accepted if one shows, and the cancel-deletion dialog is confirmed. The test then
 * polls the server until the deletion reason is empty, and polls until a next activity is started.
 */
package com.garnevio.xiangyue.gslogincomponent.view;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.LogoutCancelDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.R;
import stubs.backend.UserHandlers;

/**
 * Login of an account whose deletion was asked for (cooling-off period): the login page asks
 * first; confirming cancels the deletion at the server and the login goes on to the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCoolOffTest {

    /**
     * The switch is static and so outlives a test; setting it before each one makes every page
     * here start with it on.
     */
    @Before
    public void freshProcess() {
        // a login page of a fresh start takes the first submission
        app.util.FeatureSwitches.featureB = true;
    }

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void confirmingCancelsTheDeletionAndGoesOn() throws Exception {
        Application app = TestLogins.startBackend();
        // The number is typed with the spaces the field shows, so 13800138971 goes in as 138 0013
        // 8971.
        String phone = "13800138971";
        // the deletion was asked for on another device
        String[] other = TestLogins.peerLogin(phone);
        // The reason is sent both in the query and in the body; reasonOf reads it back, so the
        // test starts from a recorded deletion.
        TestLogins.post("XIANGYUE_USER_ACCOUNT_DELETE_V2?uid=" + other[0] + "&sid=" + other[1] + "&reason=moving", "{\"reason\":\"moving\"}");
        assertEquals("moving", reasonOf(other[0]));
        // Clearing the profile logs this device out, while the other session's deletion request
        // stays on the server.
        ProfilePresenter.getInstance().clear();

        GSLoginVMActivity page = Robolectric.buildActivity(GSLoginVMActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        page.findViewById(R.id.tv_check).performClick();
        page.findViewById(R.id.tv_sendcode).performClick();
        waitFor(() -> UserHandlers.lastCode(phone) != null);
        ((EditText) page.findViewById(R.id.edit_smscode)).setText(UserHandlers.lastCode(phone));
        // Idling the main looper lets the updates from the typed code run before the login button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_check_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent dialog may not appear, so it is accepted only when shown, and the flow goes
        // on either way.
        Dialog consent = shownDialog(DoubleButtonDialog.class);
        if (consent != null) {
            ((DoubleButtonDialog) consent).getPositiveView().performClick();
        }

        waitFor(() -> shownDialog(LogoutCancelDialog.class) != null);
        Dialog ask = shownDialog(LogoutCancelDialog.class);
        ask.findViewById(R.id.btn_confirm).performClick();
        // A failing request counts as not yet cleared, so polling goes on instead of ending the
        // test with an exception.
        waitFor(() -> {
            try {
                return reasonOf(other[0]).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        Intent next = null;
        // Up to 600 rounds with a 50 ms sleep, about 30 seconds. Each round idles the looper so
        // that posted work can start the activity before the started-activity queue is read.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the login did not go on after the deletion was cancelled", next);
        assertTrue(ProfilePresenter.getInstance().isLogin());
    }

    /**
     * When the response has no reason field this throws, and the polling above treats that as not
     * yet cleared.
     */
    private static String reasonOf(String uid) throws Exception {
        return TestLogins.post("XIANGYUE_USER_QUERY_LOGOUT_REASON?user_id=" + uid, "{}").get("reason").getAsString();
    }
}
