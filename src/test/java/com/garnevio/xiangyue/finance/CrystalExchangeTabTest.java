package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.TitleTipDialog;
import com.garnevio.xiangyue.commoncomponent.service.SGConfig;
import com.garnevio.xiangyue.finance.fragment.ExchangeDiamondFragment;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import stubs.backend.FinanceHandlers;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The point account's second tab, "兑换金币" (shown when the exchange switch is on; no code of the
 * app writes that switch, so the test stores it): the coin goods of the backend stand-in; exchanging
 * one after its confirm dialog takes its points and the account shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CrystalExchangeTabTest extends WithBackend {

    @Test
    public void exchangeTabTradesPointsForCoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138317").uid;
        FinanceHandlers.creditPoints(uid, 1250);
        FeatureSwitches.appStarted = true; // as the splash marks it
        AppConfig.getCommonStore().put(AppConfig.keys.getExchangeSwitch(), true);

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyCrystalAccountActivity.class.getName(), next.getComponent().getClassName());
        MyCrystalAccountActivity account = Robolectric.buildActivity(MyCrystalAccountActivity.class, next).setup().get();
        TextView balance = account.findViewById(R.id.tv_crystal_account_balance);
        waitFor(() -> "1250".equals(balance.getText().toString()));
        // the figures are drawn in the shipped font (assets/fonts), not the fallback
        assertNotSame(Typeface.DEFAULT, balance.getTypeface());

        SlidingTabLayout tabs = account.findViewById(R.id.tab_crystal_account);
        assertEquals(2, tabs.getTabCount());
        assertEquals("兑换金币", tabs.getTitleView(1).getText().toString());
        ((View) tabs.getTitleView(1).getParent()).performClick();
        ViewPager pager = account.findViewById(R.id.vp_crystal_account);
        waitFor(() -> pager.getCurrentItem() == 1);

        View exchangePage = null;
        for (androidx.fragment.app.Fragment f : account.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExchangeDiamondFragment) {
                exchangePage = f.getView();
            }
        }
        assertNotNull(exchangePage);
        RecyclerView goods = exchangePage.findViewById(R.id.recyclerView);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3 && goods.getChildCount() == 3);
        // the second goods: 60 coins for 500 points
        assertEquals("兑换60金币", ((TextView) goods.getChildAt(1).findViewById(R.id.tv_exchange_tips)).getText().toString());
        // the user taps the second goods' exchange button where it is drawn
        tapAt(goods, goods.getChildAt(1).findViewById(R.id.view_btn_bg));
        waitFor(() -> TestLogins.shownDialog(TitleTipDialog.class) != null);
        TitleTipDialog confirm = TestLogins.shownDialog(TitleTipDialog.class);
        assertEquals("500积分兑换60金币", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();

        waitFor(() -> "750".equals(balance.getText().toString()));
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done);
        assertEquals("60金币兑换成功", ((TextView) done.findViewById(R.id.tvContent)).getText().toString());

        // the title bar's 积分记录 opens the point records page
        TestLogins.goOnline(app);
        TestLogins.tap(account.findViewById(R.id.tvRightText));
        assertEquals(SGConfig.H5.INSTANCE.recordsUrl(), TestLogins.waitForStart(app).getStringExtra("web_url"));
    }

    /** A finger's tap on the list at the middle of the view as laid out in it. */
    private static void tapAt(View list, View view) {
        int[] origin = new int[2], at = new int[2];
        list.getLocationInWindow(origin);
        view.getLocationInWindow(at);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
