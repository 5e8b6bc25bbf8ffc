package com.garnevio.xiangyue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.SplashTipsDialog;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;
import app.util.AppConfig;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;
import com.garnevio.xiangyue.splash.SplashActivity;

/**
 * The app starts from its manifest: RmApplication's start chain runs (Koin is up), and on a first
 * start the launcher SplashActivity resumes showing the consent dialog; agreeing stores the consent
 * and, with the backend stand-in up where the app's own default config points, opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithBackendOnDefaultPort {

    @Test
    public void firstStartShowsConsentDialogThenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RmApplication);
        assertNotNull(org.koin.core.context.GlobalContext.INSTANCE.getOrNull());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashTipsDialog);
        assertTrue(dialog.isShowing());
        String key = AppConfig.keys.getHasCheckPrivacy();
        assertFalse(AppConfig.getInstance().get(key, false));

        TextView agree = dialog.findViewById(R.id.tvPositive);
        assertTrue(agree.getText().toString().equals(app.getString(R.string.agree_and_continue)));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.getInstance().get(key, false));
        TestLogins.waitForStart(app, GSLoginVMActivity.class);
    }
}
