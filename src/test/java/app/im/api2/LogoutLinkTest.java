/*
 * Logs a user in with IM over a local LongLinkServer, opens the settings page, clicks logout, and
 * confirms in the two-button dialog. It then polls in real time until the link server no longer
 * holds the user and the comm client has disconnected.
 */
package app.im.api2;

import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.push2.LubanCommClient;
import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.checkUpdate.GSSettingVMActivity;
import longlink.LongLinkServer;

/**
 * Logging out from the settings page takes the user's long link down (the link server no longer
 * holds the user) and the IM stops listening on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutLinkTest extends WithLink {

    @Test
    public void logoutClosesTheLongLinkAndTheImListener() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138991");
        // registered is read straight from the manager singleton. It has to be true here so that
        // false at the end shows logout changed it.
        assertEquals(true, LongConnectManager.getInstance().registered);

        GSSettingVMActivity settings = Robolectric.buildActivity(GSSettingVMActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // The logout click shows its confirm dialog through the main looper, so the looper is
        // drained before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((DoubleButtonDialog) ShadowDialog.getLatestDialog()).getPositiveView().performClick();

        // The link server and the comm client are polled together until both report the user gone.
        // Only then are the final checks run.
        waitInRealTime(() -> !link.isLoggedIn(me) && !LubanCommClient.getInstance().isConnected());
        assertFalse(link.isLoggedIn(me));
        assertFalse(LongConnectManager.getInstance().registered);
    }
}
