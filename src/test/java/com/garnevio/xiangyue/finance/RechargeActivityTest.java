package com.garnevio.xiangyue.finance;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import android.app.Application;
import app.launcher.network.NetworkClients;
import app.login.callback.ItemResultCallback;
import app.login.callback.LifecycleEventHandler;
import app.serviceinfo.ServiceInfoManager;
import app.user.profile.ProfilePresenter;
import app.user.profile.model.UserProfile;
import org.robolectric.RuntimeEnvironment;
import q.a.i0.e.error.ErrorInfo;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge (/finance/recharge) against the backend stand-in: the page shows the coin levels and the
 * balance; paying a level creates an order and hands it to Alipay, whose stand-in answers unpaid
 * (6001, cancelled), which the page reports while the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** RmApplication starts Koin: the next test's application starts it again. */
    @org.junit.After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void payingALevelIsAnsweredUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, BackendServer.baseUrl());
        // the manager is process-wide: an earlier test may have left it on another stand-in
        ServiceInfoManager.getInstance().applyConfig(BackendServer.baseUrl(), null);
        waitFor(() -> ServiceInfoManager.getInstance().getValue("PHONE_SEND_CODE").startsWith(BackendServer.baseUrl()));
        ProfilePresenter presenter = ProfilePresenter.getInstance();
        presenter.init(app);
        AtomicBoolean codeSent = new AtomicBoolean();
        presenter.setAccountInfo("86", "13800138002", new LifecycleEventHandler() {
            public void onSuccess() {
                codeSent.set(true);
            }

            public void onFailure(ErrorInfo error) {
            }
        });
        waitFor(codeSent::get);
        presenter.loginByPhone("86", "13800138002", UserHandlers.lastCode("13800138002"), new ItemResultCallback<UserProfile>() {
            public void onSuccess2(UserProfile profile) {
            }

            public void onFailure(ErrorInfo error) {
            }
        });
        waitFor(presenter::isLogin);
        assertTrue(presenter.isLogin());

        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup levels = page.findViewById(R.id.rechargeItemContainer);
        waitFor(() -> levels.getChildCount() == 4);
        assertEquals(4, levels.getChildCount());
        assertEquals("0", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());

        page.findViewById(R.id.tvDoRecharge).performClick();
        waitFor(() -> "取消支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("取消支付", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.isFinishing());
        assertEquals("0", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
