/*
 * Follows recharge from the Mine tab through the first Back and the reward dialog it raises. The
 * flow logs in, opens MainActivity, switches to the Mine tab and clicks its recharge row. It then
 * builds RechargeActivity from the Intent that click recorded and selects the second level. Back
 * is pressed twice, and the order matters: the first press shows RechargeRewardDialog and leaves
 * the page open, claiming the offer starts a payment answered as cancelled, and only the second
 * press finishes the page.
 */
package com.garnevio.xiangyue.finance;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.latestToastText;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.image.RechargeRewardDialog;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * Recharge from the Mine tab's recharge row: the first Back does not leave but offers what the
 * selected level brings (the stand-in's offer for it); claiming it goes on to pay, which stays unpaid;
 * the next Back leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRewardBackTest extends WithBackend {

    @Test
    public void firstBackOffersTheLevelThenPayingStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138705");
        // openMain gives back a Robolectric controller, and get() takes the created MainActivity
        // from it.
        MainActivity main = TestLogins.openMain().get();
        // openTab selects the tab by its id and returns the fragment of the given class, whose
        // view holds the recharge row.
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        // The row's id comes from the user component's R class, not this module's, because the row
        // lives in that component's layout.
        mine.requireView().findViewById(com.garnevio.xiangyue.rmusercomponent.R.id.rl_account_recharge).performClick();
        // The click only records an Intent, so the page is built from it on the next lines rather
        // than appearing by itself.
        Intent next = waitForStart(app);
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        ViewGroup levels = page.findViewById(R.id.rechargeItemContainer);
        // The levels are added after the page loads them, so clicking before all four exist could
        // hit a missing child.
        waitFor(() -> levels.getChildCount() == 4);
        // Index 1 selects the second level; the offer figures asserted below belong to that level,
        // so another index changes every expected string.
        levels.getChildAt(1).performClick();

        // onBackPressed is called directly, and the assert below shows it did not finish the page.
        page.onBackPressed();
        // The dialog may show after a later main-loop pass, so the test polls for it.
        waitFor(() -> shownDialog(RechargeRewardDialog.class) != null);
        RechargeRewardDialog offer = shownDialog(RechargeRewardDialog.class);
        assertFalse(page.isFinishing());
        // the second level: 30 yuan, 300 coins, 30 texts or 180 call seconds at the default prices
        assertEquals("充值30元，总共可得", ((TextView) offer.findViewById(R.id.tv_recharge_amount)).getText().toString());
        // The coin total, text count and call seconds are checked as exact strings, so any change
        // to the second level's data breaks these asserts.
        assertEquals("300", ((TextView) offer.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("30", ((TextView) offer.findViewById(R.id.tv_msg_num)).getText().toString());
        assertEquals("180", ((TextView) offer.findViewById(R.id.tv_video_num)).getText().toString());

        assertEquals("领取", ((TextView) offer.findViewById(R.id.tv_receive)).getText().toString());
        // Claiming the offer goes on to pay for the selected level.
        offer.findViewById(R.id.tv_receive).performClick();
        // "取消支付" (payment cancelled) is the page's toast for the payment answer the test backend
        // gives, so the wait ends once payment has been tried.
        waitFor(() -> "取消支付".equals(latestToastText()));
        // The claim also dismisses the offer, so it cannot be claimed twice.
        assertFalse(offer.isShowing());
        // The unpaid answer leaves the balance at 0.
        assertEquals("0", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());

        // The offer is made only on the first Back, so this press leaves at once.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
