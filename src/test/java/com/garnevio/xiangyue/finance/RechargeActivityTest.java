package com.garnevio.xiangyue.finance;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import app.util.FeatureSwitches;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import org.robolectric.RuntimeEnvironment;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.latestToastText;

/**
 * Recharge (/finance/recharge) against the backend stand-in: the page shows the coin levels and the
 * balance; paying a level creates an order and hands it to Alipay, whose stand-in answers unpaid
 * (6001, cancelled), which the page reports while the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends WithBackend {

    @AfterClass
    public static void resetSwitch() {
        FeatureSwitches.appStarted = false;
    }

    @Test
    public void payingALevelIsAnsweredUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138002");
        assertTrue(ProfilePresenter.getInstance().isLogin());

        FeatureSwitches.appStarted = true; // what SplashActivity sets once the app has started
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup levels = page.findViewById(R.id.rechargeItemContainer);
        waitFor(() -> levels.getChildCount() == 4);
        assertEquals(4, levels.getChildCount());
        assertEquals("0", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());

        page.findViewById(R.id.tvDoRecharge).performClick();
        waitFor(() -> "取消支付".equals(latestToastText()));
        assertEquals("取消支付", latestToastText());
        assertTrue(!page.isFinishing());
        assertEquals("0", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());
    }
}
