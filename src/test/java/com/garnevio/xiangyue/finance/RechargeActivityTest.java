package com.garnevio.xiangyue.finance;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.decoration.PayTypeAdapter;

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
import com.garnevio.xiangyue.commoncomponent.service.SGConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.latestToastText;

/**
 * Recharge (/finance/recharge) against the backend stand-in: the page shows the coin levels and the
 * balance; paying a level creates an order and hands it to Alipay, whose stand-in answers unpaid
 * (6001, cancelled), which the page reports while the balance stays as it was. Choosing WeChat
 * instead makes a WeChat order, which the stand-in answers without pay fields; after the failure the
 * page reloads its channels as the server offers them (once each, its default chosen again).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends WithBackend {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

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

        // the title bar's 充值规则 opens the recharge rules page
        TestLogins.goOnline(app);
        TestLogins.tap(page.findViewById(R.id.tvRightText));
        assertEquals(SGConfig.H5.INSTANCE.getRM_H5_RECHARGE_RULE(), TestLogins.waitForStart(app).getStringExtra("web_url"));
    }

    @Test
    public void choosingWechatPaysByWechat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138003");
        FeatureSwitches.appStarted = true;
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView channels = page.findViewById(R.id.rvPayType);
        PayTypeAdapter adapter = (PayTypeAdapter) channels.getAdapter();
        waitFor(() -> channels.getChildCount() == 2);
        assertEquals("支付宝", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_pay_content)).getText().toString());
        assertEquals("微信支付", ((TextView) channels.getChildAt(1).findViewById(R.id.tv_pay_content)).getText().toString());
        assertEquals("alipay", adapter.getSelectedContent());

        channels.getChildAt(1).findViewById(R.id.ll_pay_parent).performClick();
        assertEquals("weixin", adapter.getSelectedContent());
        page.findViewById(R.id.tvDoRecharge).performClick();
        waitFor(() -> "数据异常".equals(latestToastText()) && "alipay".equals(adapter.getSelectedContent()));
        assertEquals(2, adapter.getItemCount());
    }
}
