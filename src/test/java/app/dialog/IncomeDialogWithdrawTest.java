/*
 * Logs in against the backend and shows the dialog over a bare activity. It then reads the title,
 * clicks confirm, and expects the next started activity to be the withdraw page with the dialog
 * dismissed. tearDown stops the backend that startBackend began.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.finance.WithdrawActivity;

/**
 * The first-income dialog after a call: it tells the points earned, and its button opens the
 * withdraw page through the app's router (NavigationRouter from Koin), then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeDialogWithdrawTest {

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void confirmOpensTheWithdrawPage() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138931");
        // Any activity that has been set up can serve as the dialog's host window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        VideoFirstIncomeDialog dialog = new VideoFirstIncomeDialog(host, "20");
        dialog.show();
        // Runs the pending main-looper work so the dialog's layout and title text are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本次通话获得20积分", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();

        // waitForStart hands back the intent of the next activity the app starts, which the click
        // may start only after it returns.
        Intent next = TestLogins.waitForStart(app);
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
