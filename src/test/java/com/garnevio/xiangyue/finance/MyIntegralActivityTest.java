package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.service.SGConfig;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

/**
 * Points for coins (/finance/integral, opened through SGJumpService.jumpToIntegralPage): the grid
 * holds the exchange goods of the backend stand-in; choosing one and exchanging spends its points
 * there, the page says how many coins came (of the goods exchanged, even if another is chosen before the
 * answer) and shows the points left.
 */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest extends WithBackend {

    @Test
    public void exchangingPointsForCoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138303").uid;
        assertTrue(uid > 0);
        FinanceHandlers.creditPoints(uid, 1250);

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToIntegralPage(app, null);
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(MyIntegralActivity.class.getName(), next.getComponent().getClassName());

        MyIntegralActivity page = Robolectric.buildActivity(MyIntegralActivity.class, next).setup().get();
        TextView points = page.findViewById(R.id.tv_amount_male);
        RecyclerView grid = page.findViewById(R.id.rv_exchange);
        waitFor(() -> "1250".equals(points.getText().toString()) && grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());
        // the title 累计收益 stands above the figure, not across it
        TextView title = page.findViewById(R.id.tv_amount_male_title);
        assertTrue(title.getBottom() <= points.getTop());

        // the second goods: 60 coins for 500 points
        grid.getChildAt(1).findViewById(R.id.infoContainer).performClick();
        waitFor(() -> grid.getChildAt(1).findViewById(R.id.infoContainer).isSelected());
        page.findViewById(R.id.tv_exchange_sure).performClick();
        // another goods chosen before the answer: the page still tells of the goods exchanged
        grid.getChildAt(0).findViewById(R.id.infoContainer).performClick();
        waitFor(() -> "750".equals(points.getText().toString()));
        assertEquals("750", points.getText().toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done);
        assertEquals("60金币兑换成功", ((TextView) done.findViewById(R.id.tvContent)).getText().toString());

        // the title bar's 积分规则 opens the points rules page
        TestLogins.goOnline(app);
        TestLogins.tap(page.findViewById(R.id.tvRightText));
        assertEquals(SGConfig.H5.INSTANCE.getIntegralRuleUrl(), TestLogins.waitForStart(app).getStringExtra("web_url"));
    }
}
