package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;

/**
 * After the start, the jump service routes /tab/main through ARouter (past MainActivityInterceptor)
 * to MainActivity, which resumes with its tab bar and the hall tab shown in its content frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final boolean started = FeatureSwitches.appStarted;
    private ActivityController<MainActivity> controller;

    @After
    public void restore() {
        // main's timers and coroutines end with it
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = started;
    }

    @Test
    public void tabMainRouteOpensMainWithTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // set by SplashActivity once the consent is given
        FeatureSwitches.appStarted = true;
        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToMain(app, null);

        Intent[] next = new Intent[1];
        // the interceptor runs on ARouter's pool and hands the start back to the main thread
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no activity started for /tab/main", next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();
        assertTrue(main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertTrue(main.findViewById(R.id.tab_hall).isSelected());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isAdded());

        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
    }
}
