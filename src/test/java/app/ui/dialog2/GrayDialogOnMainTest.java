/*
 * Turns on the backend's is_gray switch and logs in a certified user. It runs the splash screen
 * until it starts MainActivity, builds main from that intent, and waits for a DoubleButtonDialog
 * to show. The dialog counts as greyed when its window's decor view uses a hardware layer.
 * tearDown removes the switch and clears the profile.
 */
package app.ui.dialog2;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.splash.SplashActivity;

import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

/**
 * The splash stores the server's client switches (a risk-warning text and the gray mode among them);
 * a dialog main then shows (the changed privacy terms) is greyed as main is.
 */
@RunWith(RobolectricTestRunner.class)
public class GrayDialogOnMainTest extends WithBackend {

    @After
    public void tearDown() {
        // SWITCHES is shared static state, so leaving is_gray set would grey later tests.
        BackendServer.SWITCHES.remove("is_gray");
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void mainsDialogIsGreyedInGrayMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the login and the splash, so the switch is in the answer the splash stores.
        BackendServer.SWITCHES.addProperty("is_gray", true);
        TestLogins.loginCertified(app, "13800138941", "{\"gender\":1,\"nick\":\"Gray\"}");

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Main is built from the intent the splash started, so it gets whatever the splash put on
        // that intent.
        Intent next = TestLogins.waitForStart(app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, next).setup();

        // The latest dialog may be of another type or not yet shown, so both checks must hold
        // before its window is read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());
    }
}
