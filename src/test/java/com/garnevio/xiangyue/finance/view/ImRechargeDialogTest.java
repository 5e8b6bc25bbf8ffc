package com.garnevio.xiangyue.finance.view;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import androidx.appcompat.app.AppCompatActivity;
import com.garnevio.xiangyue.finance.R;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import org.robolectric.RuntimeEnvironment;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import com.alipay.sdk.app.PayTask;
import stubs.backend.FinanceHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

/**
 * The in-chat recharge dialog (ImRechargeDialog) against the backend stand-in: opened over a page it
 * loads the coin levels and the balance through its view model. When Alipay answers done and the
 * test's own call pays the dialog's order, the dialog closes showing the balance grown by the coins
 * the order brought.
 */
@RunWith(RobolectricTestRunner.class)
public class ImRechargeDialogTest extends WithBackend {

    @Test
    public void dialogShowsLevelsAndBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138002");
        assertTrue(ProfilePresenter.getInstance().isLogin());

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        ImRechargeDialog dialog = new ImRechargeDialog(host.get());
        dialog.show();
        ViewGroup levels = dialog.findViewById(R.id.rechargeItemContainer);
        waitFor(() -> levels.getChildCount() == 4);
        assertEquals(4, levels.getChildCount());
        assertEquals("余额：0金币", ((TextView) dialog.findViewById(R.id.tv_video_icon)).getText().toString());

        PayTask.setNextResultStatusForTest("9000");
        dialog.findViewById(R.id.tvDoRecharge).performClick();
        waitFor(() -> FinanceHandlers.unpaidOrderOf(me.uid) != null);
        FinanceHandlers.markPaid(FinanceHandlers.unpaidOrderOf(me.uid));
        waitFor(() -> !dialog.isShowing());
        long gold = TestLogins.post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + me.uid + "&sid=" + me.sid, "{}").get("gold").getAsLong();
        assertTrue(gold > 0);
        assertEquals("余额：" + gold + "金币", ((TextView) dialog.findViewById(R.id.tv_video_icon)).getText().toString());
    }
}
