/*
 * Logs a user in against the stub backend, routes to main through the jump service and builds main
 * from the intent the router started. It then accepts the dialog main shows and reads the privacy
 * state back through main's own API. The backend, the Koin-provided jump service and the static
 * switches are shared with other tests, so restore() tears main down first, then puts the start
 * switch back and stops the backend.
 */
package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiResponse;
import app.env.EnvironmentFacade;
import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.repository.source.api.UserPrivacy;
import kotlin.coroutines.EmptyCoroutineContext;
import stubs.backend.UserHandlers;

/**
 * A logged-in user whose privacy terms changed is routed to main (past the interceptor, whose area
 * needs no real-name check); main asks to agree to the new terms, and agreeing is stored by the
 * server, so the next privacy view reports the terms as agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPrivacyUpdateTest {
    /**
     * Read when the test instance is created, before the test sets the switch to true, so
     * restore() can put back whatever value earlier tests left.
     */
    private final boolean started = FeatureSwitches.appStarted;
    private ActivityController<MainActivity> controller;

    @After
    public void restore() {
        // main's timers and coroutines end with it
        if (controller != null) {
            // controller is still null if the test failed before main was built, hence the check.
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = started;
        TestLogins.stopBackend();
    }

    @Test
    public void agreeingToChangedPrivacyTermsIsStored() throws Exception {
        Application app = TestLogins.startBackend();
        EnvironmentFacade.init(app);
        TestLogins.loginByPhone("13900002222");

        // Both switches are set before jumpToMain, since the route to main is taken when the jump
        // runs.
        UserHandlers.needCert = false;
        FeatureSwitches.appStarted = true;
        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToMain(app, null);
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first one found is kept and
        // later polls, which would return null, don't overwrite it.
        waitFor(() -> {
            if (next.get() == null) {
                next.set(shadowOf(app).getNextStartedActivity());
            }
            return next.get() != null;
        });
        assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());

        // Main is built from the routed intent so it gets whatever extras the router put on it.
        controller = Robolectric.buildActivity(MainActivity.class, next.get()).setup();
        MainActivity main = controller.get();
        // The latest dialog may be of another type or not yet shown, so both conditions are
        // polled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        DoubleButtonDialog dialog = (DoubleButtonDialog) ShadowDialog.getLatestDialog();
        dialog.getPositiveView().performClick();
        // The positive button agrees to the new terms; the dialog closing is the sign that main is
        // done with the step before the server is asked.
        waitFor(() -> !dialog.isShowing());

        // runBlocking lets Java call the suspend getUserPrivacy by passing the continuation, and
        // blocks the test thread until the stub backend answers.
        ApiResponse<UserPrivacy> privacy = kotlinx.coroutines.BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> main.getApi().getUserPrivacy(cont));
        assertNotNull(privacy.getData());
        // 1 is the agreed state the stored agreement should produce.
        assertEquals(1, privacy.getData().is_agree());
    }
}
