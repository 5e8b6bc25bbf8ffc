package com.garnevio.xiangyue.videochat.match;

import android.app.Application;
import android.view.View;

import com.garnevio.xiangyue.videochat.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import com.garnevio.xiangyue.RmApplication;
import app.api.ApiResponse;
import com.garnevio.xiangyue.repository.source.api.PairingAskBean;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubs.backend.FinanceHandlers;
import stubs.backend.VideoChatHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static app.user.profile.TestLogins.waitFor;

/**
 * Random match (/matching/home) against the backend stand-in: tapping the match button opens an ask,
 * the page polls it every 2 s and, with nobody to match, cancels it as timed out after 65 s.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest extends WithBackend {

    @After
    public void tearDown() {
        // each test starts the app again (RmApplication starts Koin)
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @AfterClass
    public static void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void unansweredMatchIsCancelledAfter65Seconds() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(application);
        // the consent the splash dialog gives turns the network, logs and log upload on
        ((RmApplication) application).initSdk(true);

        UserProfile user = TestLogins.loginByPhone("13800138001");
        long uid = user.uid;
        // an ask needs a minute's coins: one paid recharge
        FinanceHandlers.markPaid(TestLogins.post("PRE_PAY_ORDER_V2?uid=" + uid + "&sid=" + user.sid, "{\"product_id\":1}")
                .get("order_id").getAsString());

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

    @Test
    public void askAlreadyOpenKeepsItsNumberAndMatches() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(application);
        ((RmApplication) application).initSdk(true);
        TestLogins.loginByPhone("13800138002");

        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();

        // the server answers 40026 with the ask the user already has open
        ApiResponse<PairingAskBean> open = new ApiResponse<>();
        open.dm_error = 40026;
        open.setData(new PairingAskBean("open-ask-1", null));
        page.viewModel.getPairingAskBeanLiveData().setValue(open);

        assertEquals("open-ask-1", AppConfig.getInstance().getString(AppConfig.keys.getPairNum(), ""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cancle).getVisibility());
    }
}
