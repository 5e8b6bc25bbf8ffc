/*
 * Opens the guard purchase page the way the app does, through SGJumpService.jumpToNorteRo from a
 * plain activity, and takes over the started intent. The test then tries to buy twice through the
 * page's confirm dialog. The first try, with no gold, brings up the recharge dialog and a toast.
 * The second try comes after a paid order and should finish the page. The backend is then asked
 * for the wallet balance and the peer's guard members to check what the purchase changed.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.latestToastText;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.finance.view.ImRechargeDialog;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;

/**
 * Guard purchase (/user/guard_open, opened through SGJumpService.jumpToNorteRo): the goods come from
 * the stand-in with the default one selected; with no gold the purchase answers 40007 and the recharge
 * dialog opens (its payment stays unpaid); once a recharge of the test's own is paid, the purchase
 * spends the goods' gold and the peer's guard members list shows the buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class GSNorteRoActivityTest extends WithBackend {

    @Test
    public void buyingAGuardNeedsGoldThenAddsTheBuyerToTheMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The peer logs in first and loginByPhone comes last, so the app session belongs to me.
        String[] peer = TestLogins.peerLogin("13800138331");
        UserProfile me = TestLogins.loginByPhone("13800138332");
        FeatureSwitches.appStarted = true;

        // A bare Activity is enough as the starting context; its shadow records the intent that
        // the jump starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToNorteRo(from, Long.parseLong(peer[0]), "Lan", "", 1, 7);
        // The start may come after jumpToNorteRo returns, so the test polls for it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        GSNorteRoActivity page = Robolectric.buildActivity(GSNorteRoActivity.class, next).setup().get();
        // This shows that the peer uid passed to the jump reached the page through the intent.
        assertEquals(Long.parseLong(peer[0]), page.peerUid);
        TextView price = page.findViewById(R.id.tv_CoinCount);
        // 1314 is the price of the default goods, and it appears once the goods have loaded.
        waitFor(() -> "1314".equals(price.getText().toString()));
        assertEquals("the default goods is selected", "1314", price.getText().toString());

        page.findViewById(R.id.tv_open_guard).performClick();
        // Running the queued work shows the confirm dialog, whose positive button does the
        // purchase.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.garnevio.xiangyue.R.id.tvPositive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImRechargeDialog);
        waitFor(() -> "金币不足，请先充值".equals(latestToastText()));
        assertEquals("金币不足，请先充值", latestToastText());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImRechargeDialog);
        // The recharge dialog is dismissed so that the next getLatestDialog returns the new
        // confirm dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // This order is the test's own; marking it paid gives me the gold that the second try
        // spends.
        String order = TestLogins.post("PRE_PAY_ORDER_V2?uid=" + me.uid + "&sid=" + me.sid, "{\"product_id\":4}")
                .get("order_id").getAsString();
        FinanceHandlers.markPaid(order);
        page.findViewById(R.id.tv_open_guard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.garnevio.xiangyue.R.id.tvPositive).performClick();
        // Both conditions must hold: the page finishing and the success toast.
        waitFor(() -> page.isFinishing() && "守护成功".equals(latestToastText()));
        assertEquals("守护成功", latestToastText());
        // Worked example: the wallet should hold 2980 - 1314 = 1666 gold after paying the default
        // goods' price.
        assertEquals(2980 - 1314, TestLogins.post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .get("gold").getAsInt());
        // The members list is read as the peer, with an empty cursor.
        JsonArray members = TestLogins.post("XIANGYUE_USER_GUARD_MEMBERS?uid=" + peer[0] + "&sid=" + peer[1] + "&cursor=", "{}")
                .getAsJsonArray("list");
        // A single member means the first, failed try added nobody.
        assertEquals(1, members.size());
        assertEquals(me.uid, members.get(0).getAsJsonObject().get("uid").getAsLong());
        assertEquals(30, members.get(0).getAsJsonObject().get("num").getAsInt());
    }
}
