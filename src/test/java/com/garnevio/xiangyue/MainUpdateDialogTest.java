package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog;
import stubs.backend.CommonHandlers;
import stubs.backend.UserHandlers;

/**
 * Main's update check: a newer optional release (mode 2) is offered once a day — shown on the first
 * main of the day, not again after it was declined; a forced release (mode 1) is offered on every
 * start and can't be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateDialogTest {
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : mains) {
            c.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        TestLogins.stopBackend();
    }

    private ApkVersionUpdateDialog openMain() throws InterruptedException {
        ShadowDialog.reset();
        mains.add(TestLogins.openMain());
        // the check answers, then main goes on with its other prompts
        waitFor(() -> shownDialog(ApkVersionUpdateDialog.class) != null);
        return shownDialog(ApkVersionUpdateDialog.class);
    }

    @Test
    public void optionalUpdateOnceADayForcedUpdateAlways() throws Exception {
        Application app = TestLogins.startBackend();
        long me = TestLogins.loginByPhone("13800138701").uid;
        UserHandlers.privacyVersion = 0;

        CommonHandlers.publishRelease("9.9.9", 2, new byte[]{1, 2, 3});
        ApkVersionUpdateDialog optional = openMain();
        assertTrue("no update dialog", optional != null);
        assertEquals("取消", ((TextView) optional.findViewById(R.id.tvNegative)).getText().toString());
        optional.findViewById(R.id.tvNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
        // the same day: not offered again (main goes on past the check: its online heartbeat comes)
        int beats = UserHandlers.hearts(me);
        ShadowDialog.reset();
        mains.add(TestLogins.openMain());
        waitFor(() -> UserHandlers.hearts(me) > beats);
        assertEquals(null, shownDialog(ApkVersionUpdateDialog.class));

        CommonHandlers.publishRelease("9.9.10", 1, new byte[]{4, 5, 6});
        ApkVersionUpdateDialog forced = openMain();
        assertTrue("no forced update dialog", forced != null);
        assertEquals("更新", ((TextView) forced.findViewById(R.id.tvPositive)).getText().toString());
        forced.findViewById(R.id.tvNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.isShowing());
    }
}
