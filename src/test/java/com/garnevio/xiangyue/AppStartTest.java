package com.garnevio.xiangyue;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.SplashTipsDialog;
import com.garnevio.xiangyue.splash.SplashActivity;

/** The app starts from its manifest: RmApplication's start chain, then the launcher's consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsConsentDialog() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof RmApplication);
        assertTrue(((RmApplication) ApplicationProvider.getApplicationContext()).isCreated());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(splash.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashTipsDialog);
        assertTrue(dialog.isShowing());
    }
}
