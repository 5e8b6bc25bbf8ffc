package com.garnevio.xiangyue.videochat.match;

import android.os.Looper;
import android.view.View;

import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMViewModel;
import com.garnevio.xiangyue.videochat.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.user.profile.ProfilePresenter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;
import stubs.backend.VideoChatHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Random match (/matching/home) against the backend stand-in: tapping the match button opens an ask,
 * the page polls it every 2 s and, with nobody to match, cancels it as timed out after 65 s.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void unansweredMatchIsCancelledAfter65Seconds() throws Exception {
        GSLoginVMViewModel login = new GSLoginVMViewModel();
        login.sendSmsCode("138 0013 8001");
        waitFor(() -> UserHandlers.lastCode("13800138001") != null);
        login.loginPasswordless("138 0013 8001", UserHandlers.lastCode("13800138001"));
        waitFor(() -> ProfilePresenter.getInstance().isLogin());
        long uid = ProfilePresenter.getInstance().getUid();

        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();

        page.findViewById(R.id.iv_match).performClick();
        waitFor(() -> VideoChatHandlers.openAsk(uid) != null);
        String ask = VideoChatHandlers.openAsk(uid);
        assertNotNull(ask);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cancle).getVisibility());

        clock.advanceTimeBy(66, TimeUnit.SECONDS);
        waitFor(() -> VideoChatHandlers.askStatus(ask) == VideoChatHandlers.TIMED_OUT);
        assertEquals(VideoChatHandlers.TIMED_OUT, VideoChatHandlers.askStatus(ask));
        waitFor(() -> page.findViewById(R.id.tv_cancle).getVisibility() == View.GONE);
        assertNull(VideoChatHandlers.openAsk(uid));
        assertEquals(View.GONE, page.findViewById(R.id.tv_cancle).getVisibility());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
