package com.garnevio.xiangyue.finance;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMViewModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.user.profile.ProfilePresenter;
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

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void payingALevelIsAnsweredUnpaid() throws Exception {
        GSLoginVMViewModel login = new GSLoginVMViewModel();
        login.sendSmsCode("138 0013 8002");
        waitFor(() -> UserHandlers.lastCode("13800138002") != null);
        login.loginPasswordless("138 0013 8002", UserHandlers.lastCode("13800138002"));
        waitFor(() -> ProfilePresenter.getInstance().isLogin());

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
