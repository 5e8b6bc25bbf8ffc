/*
 * Walks the account-cancel flow for one logged-in user, relying on WithBackend for the backend
 * instead of its own tearDown. The /setting/logout route is opened through ARouter, and the
 * started intent is built into LogoutActivity. The reason list fills asynchronously, so the test
 * waits for four rows and checks that the confirm button stays disabled until one is tapped. The
 * SMS page is then built with TestLogins.openNext, and the code that was sent is read back from
 * UserHandlers. A code with an extra digit must give an error toast and no confirm dialog; only
 * the real code brings the dialog up.
 */
package com.garnevio.xiangyue.checkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.checkupdate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.LogoutSureDialog;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;
import stubs.backend.UserHandlers;

/**
 * The account-cancel page (/setting/logout) shows the user's UID; going on shows the reasons the
 * backend stand-in offers, and picking one enables the confirm button, which opens the SMS-code
 * page (/setting/logout/phone): a wrong code is refused, the sent one deletes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest extends WithBackend {

    @Test
    public void reasonsComeFromTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The uid of the logged-in profile is what the page header must show after the "UID:"
        // prefix.
        UserProfile me = TestLogins.loginStarted(app, "13800138221");

        ARouter.getInstance().build("/setting/logout").navigation(app);
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());

        LogoutActivity page = Robolectric.buildActivity(LogoutActivity.class, next).setup().get();
        assertEquals("UID:" + me.uid, ((TextView) page.findViewById(R.id.tv_child_title)).getText().toString());
        // tv_logout first moves the page on to the reason step; later the same id is read as the
        // confirm button.
        page.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView reasons = page.findViewById(R.id.rv_reason);
        // Polls for an attached adapter holding exactly four reasons, the number the server
        // returns for this flow.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 4);
        assertEquals(4, reasons.getAdapter().getItemCount());
        TextView confirm = page.findViewById(R.id.tv_logout);
        assertFalse(confirm.isEnabled());

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // non-null check before clicking inside it.
        RecyclerView.ViewHolder row = reasons.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.findViewById(R.id.tv_logout_reason).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        GSLogoutPhoneVMActivity phonePage = TestLogins.openNext(app, GSLogoutPhoneVMActivity.class).get();
        phonePage.findViewById(R.id.tv_send_code).performClick();
        // The code is created when it is sent, so lastCode is polled until the server has recorded
        // one for this number.
        waitFor(() -> UserHandlers.lastCode("13800138221") != null);
        EditText code = phonePage.findViewById(R.id.et_code);
        // Appending a digit yields a code one character longer, which can never equal the code
        // that was sent.
        code.setText(UserHandlers.lastCode("13800138221") + "9");
        phonePage.findViewById(R.id.tv_logout).performClick();
        waitFor(() -> "验证码错误".equals(TestLogins.latestToastText()));
        // A wrong code must stop at the toast; no confirmation dialog may appear.
        assertNull(TestLogins.shownDialog(LogoutSureDialog.class));

        code.setText(UserHandlers.lastCode("13800138221"));
        phonePage.findViewById(R.id.tv_logout).performClick();
        waitFor(() -> TestLogins.shownDialog(LogoutSureDialog.class) != null);
        // After the confirm click the dialog is gone and the first logout page is finishing, so
        // the whole flow unwinds from the SMS step.
        TestLogins.shownDialog(LogoutSureDialog.class).confirmView.performClick();
        assertNull(TestLogins.shownDialog(LogoutSureDialog.class));
        assertTrue(page.isFinishing());
    }
}
