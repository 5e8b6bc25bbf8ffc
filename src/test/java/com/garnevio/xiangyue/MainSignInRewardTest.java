package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.chat.input.SignTaskDialog;
import app.ui.dialog.GoldCoinDialog;
import app.ui.dialog.TaskFinishAnimDialog;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;

/**
 * The sign-in task on main: the app's /tab/main?type=4 link opens the sign-in dialog; signing in
 * takes the day's coins (shown in the coin dialog), and when that closes the task dialog closes too and the
 * task-finished animation (finish_task.svga) plays once and closes; asked again the same day, the dialog
 * shows the day as signed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSignInRewardTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestLogins.stopBackend();
    }

    @Test
    public void signingInTakesTheDaysCoins() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138981");
        FeatureSwitches.appStarted = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        SignTaskDialog dialog = openSignIn(app);
        TextView sign = dialog.findViewById(R.id.tv_sign);
        assertEquals("立即签到", sign.getText().toString());
        assertTrue(sign.isEnabled());
        sign.performClick();

        waitFor(() -> ever(GoldCoinDialog.class) != null);
        GoldCoinDialog coins = ever(GoldCoinDialog.class);
        assertEquals("+金币5", ((TextView) coins.findViewById(R.id.tv_upload)).getText().toString());
        // the coin dialog closes itself when its animation ends, and the task dialog goes with it
        waitFor(() -> !coins.isShowing() && !dialog.isShowing());
        waitFor(() -> ever(TaskFinishAnimDialog.class) != null);
        TaskFinishAnimDialog finished = ever(TaskFinishAnimDialog.class);
        waitFor(() -> finished.<android.widget.ImageView>findViewById(R.id.svgaView).getDrawable() instanceof SVGADrawable);
        waitFor(() -> !finished.isShowing());

        SignTaskDialog again = openSignIn(app);
        assertEquals("已签到", ((TextView) again.findViewById(R.id.tv_sign)).getText().toString());
        assertFalse(again.findViewById(R.id.tv_sign).isEnabled());
    }

    private static SignTaskDialog openSignIn(Application app) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/tab/main?type=4")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, view).setup();
        waitFor(() -> shownDialog(SignTaskDialog.class) != null);
        return shownDialog(SignTaskDialog.class);
    }

    /** A dialog of the type shown at some point, open or closed since. */
    private static <T extends Dialog> T ever(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }
}
