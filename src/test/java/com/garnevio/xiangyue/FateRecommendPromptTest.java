/*
 * Logs a user in and opens main three times. The openMain helper resets the dialog record each
 * time and waits for the fate-recommend dialog. The first prompt is closed, which raises the
 * reject count to 1. The second prompt is opened, which the backend records for this uid and which
 * also sets a local flag. Before the third main, the test subscribes to the event bus and waits
 * for a RECOMMOND_CHANGE event with "true"; only then does it check that no prompt was shown.
 * Every main opened is destroyed in tearDown.
 */
package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import app.user.profile.model.TagPair;
import com.garnevio.xiangyue.dialog.LuckRecommendDialog;
import stubs.backend.UserHandlers;

/**
 * The fate-recommend prompt: main asks a user who is not recommended (dynamic client switch) to be
 * recommended; declining is counted; opening it is stored by the server, so the next main, whose
 * switch now reports the user recommended, asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class FateRecommendPromptTest {
    /**
     * Keeps every main opened so tearDown destroys all three, not only the last.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();
    /**
     * Copy-on-write, because EventBus may deliver on a thread other than the one polling in
     * waitFor.
     */
    private final List<String> recommendChanges = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(TagPair event) {
        if ("RECOMMOND_CHANGE".equals(event.tag)) {
            // extraString carries the switch value; the test waits for the string "true".
            recommendChanges.add(event.extraString);
        }
    }

    @After
    public void tearDown() {
        // Unregistered before the mains are torn down, so no event reaches this instance during
        // destruction.
        EventBus.getDefault().unregister(this);
        for (ActivityController<MainActivity> c : mains) {
            c.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        TestLogins.stopBackend();
    }

    private LuckRecommendDialog openMain() throws InterruptedException {
        // Without the reset, shownDialog could return the previous main's prompt.
        ShadowDialog.reset();
        mains.add(TestLogins.openMain());
        waitFor(() -> shownDialog(LuckRecommendDialog.class) != null);
        return shownDialog(LuckRecommendDialog.class);
    }

    @Test
    public void declinedIsCountedOpenedIsStored() throws Exception {
        Application app = TestLogins.startBackend();
        long me = TestLogins.loginByPhone("13800138901").uid;
        UserHandlers.privacyVersion = 0;

        LuckRecommendDialog first = openMain();
        assertNotNull("no fate-recommend prompt", first);
        first.findViewById(R.id.close).performClick();
        // Runs the click's posted work before the reject count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // One decline gives a count of 1.
        assertEquals(1, (int) AppConfig.getCommonStore().get(AppConfig.keys.getRejectRecommendCount(), 0));

        LuckRecommendDialog second = openMain();
        assertNotNull("declined once: the prompt comes again", second);
        second.findViewById(R.id.open).performClick();
        waitFor(() -> !second.isShowing());
        assertFalse(second.isShowing());
        // The backend records the opening for this uid, which is why the next main's switch
        // reports the user recommended.
        assertTrue(UserHandlers.recommended(me));
        assertTrue(AppConfig.getCommonStore().get(AppConfig.keys.getOpenFadeRecommendation(), false));

        // main applies the switch (it tells the pages on the event bus) and, the user recommended, asks no more
        EventBus.getDefault().register(this);
        ShadowDialog.reset();
        mains.add(TestLogins.openMain());
        waitFor(() -> recommendChanges.contains("true"));
        // Checked only once the event shows this main has applied the switch.
        assertNull("recommended: no prompt", shownDialog(LuckRecommendDialog.class));
    }
}
