package com.garnevio.xiangyue.finance;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import stubs.backend.FinanceHandlers;
import app.user.profile.WithBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * Taking points out, as the app leads there: the wallet's withdraw button opens the point account
 * (/finance/crystalAccount) with the withdraw goods of the backend stand-in; tapping one prepares a
 * withdraw of that amount and opens the withdraw page (/finance/withdraw), which shows what may be
 * taken out and what an amount costs in points.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFlowTest extends WithBackend {

    @Test
    public void walletLeadsToAPreparedWithdraw() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        long uid = TestLogins.loginByPhone("13800138302").uid;
        assertTrue(uid > 0);
        FinanceHandlers.creditPoints(uid, 1250);
        // an account may take money out once certified (real name, face) with a nick (WithdrawErrorCodesTest)
        String[] session = TestLogins.peerLogin("13800138302");
        String as = "?uid=" + session[0] + "&sid=" + session[1];
        TestLogins.post("XIANGYUE_USER_ID_CARD_SUBMIT" + as, "{}");
        String ticket = TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET" + as, "{}").get("order_no").getAsString();
        TestLogins.post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2" + as, "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.post("XIANGYUE_CERT_VIDEO_SUBMIT" + as, "{}");
        TestLogins.post("XIANGYUE_USER_NICK" + as, "{\"nick\":\"Mei\"}");

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyCrystalAccountActivity.class.getName(), next.getComponent().getClassName());

        MyCrystalAccountActivity account = Robolectric.buildActivity(MyCrystalAccountActivity.class, next).setup().get();
        TextView balance = account.findViewById(R.id.tv_crystal_account_balance);
        RecyclerView goods = account.findViewById(R.id.recyclerView);
        waitFor(() -> "1250".equals(balance.getText().toString()) && goods.getChildCount() > 1);
        assertEquals("1250", balance.getText().toString());
        assertEquals(4, goods.getAdapter().getItemCount());

        // the second goods: 10 yuan for 1000 points
        goods.getChildAt(1).findViewById(R.id.view_btn_bg).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent withdrawIntent = shadowOf(account).getNextStartedActivity();
        assertNotNull(withdrawIntent);
        assertEquals(WithdrawActivity.class.getName(), withdrawIntent.getComponent().getClassName());

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, withdrawIntent).setup().get();
        TextView canTake = withdraw.findViewById(R.id.tv_withdraw_title_amount);
        waitFor(() -> "12.5".equals(canTake.getText().toString()));
        assertEquals("12.5", canTake.getText().toString());
        assertEquals("10", ((EditText) withdraw.findViewById(R.id.et_withdraw_amount)).getText().toString());
        TextView cost = withdraw.findViewById(R.id.tv_withdraw_cost);
        assertEquals("花费1000积分", cost.getText().toString());
    }
}
