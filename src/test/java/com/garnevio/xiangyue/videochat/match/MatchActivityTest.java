package com.garnevio.xiangyue.videochat.match;

import android.os.Looper;
import android.view.View;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.videochat.R;

import org.junit.AfterClass;
import org.koin.core.context.GlobalContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.serviceinfo.ServiceInfoManager;
import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import q.a.i0.e.error.ErrorInfo;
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

    /** RmApplication starts Koin: the next test's application starts it again. */
    @org.junit.After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        GlobalContext.INSTANCE.stopKoin();
        BackendServer.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void unansweredMatchIsCancelledAfter65Seconds() throws Exception {
        // the consent the splash dialog gives turns the network on; the service-info manager is
        // process-wide, so an earlier test may have left it on another stand-in
        ((RmApplication) RuntimeEnvironment.getApplication()).initSdk(true);
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("XIANGYUE_PAIRING_ASK").startsWith(BackendServer.baseUrl()));

        ProfilePresenter presenter = ProfilePresenter.getInstance();
        AtomicReference<UserProfile> loggedIn = new AtomicReference<>();
        presenter.setAccountInfo("86", "13800138001", new LifecycleEventHandler() {
            public void onSuccess() { }
            public void onFailure(ErrorInfo error) { }
        });
        waitFor(() -> UserHandlers.lastCode("13800138001") != null);
        presenter.loginByPhone("86", "13800138001", UserHandlers.lastCode("13800138001"), new ItemResultCallback<UserProfile>() {
            public void onSuccess2(UserProfile profile) {
                loggedIn.set(profile);
            }
            public void onFailure(ErrorInfo error) { }
        });
        waitFor(() -> loggedIn.get() != null);
        long uid = loggedIn.get().uid;

        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();

        page.findViewById(R.id.iv_match).performClick();
        waitFor(() -> VideoChatHandlers.openAsk(uid) != null);
        String ask = VideoChatHandlers.openAsk(uid);
        assertNotNull(ask);
        // the page keeps the ask it got back and starts polling it
        waitFor(() -> ask.equals(AppConfig.getInstance().getString(AppConfig.keys.getPairNum(), "")));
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
