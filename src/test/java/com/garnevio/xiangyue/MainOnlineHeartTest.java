package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import stubs.backend.UserHandlers;

/**
 * Main's online heartbeat: once past its privacy and update checks, main reports the user online at
 * once and then every minute while it lives; a destroyed main sends no more.
 */
@RunWith(RobolectricTestRunner.class)
public class MainOnlineHeartTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        TestLogins.stopBackend();
    }

    @Test
    public void heartbeatEveryMinuteWhileMainLives() throws Exception {
        Application app = TestLogins.startBackend();
        long me = TestLogins.loginByPhone("13800138951").uid;
        UserHandlers.privacyVersion = 0;

        controller = TestLogins.openMain();
        waitFor(() -> UserHandlers.hearts(me) == 1);
        assertEquals(1, UserHandlers.hearts(me));

        // the clock moves a second at a time: the next beat is timed only once the first one's answer is back
        waitFor(() -> UserHandlers.hearts(me) >= 2, Duration.ofSeconds(1));
        assertEquals(2, UserHandlers.hearts(me));

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(300);
        assertEquals(2, UserHandlers.hearts(me));
    }
}
