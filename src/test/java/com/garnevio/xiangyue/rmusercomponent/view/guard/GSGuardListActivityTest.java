/*
 * Sets up a second user who buys a guard of the signed-in user, then opens the guard list from the
 * Mine tab. The guardian's purchase is funded by a paid order before the buy. The list should then
 * show one row with the guardian's nick and the text the backend gives.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import stubs.backend.FinanceHandlers;

/**
 * The Mine tab's guard row opens the guard list (/user/guard_list), which lists the users who bought
 * a guard of the signed-in user, as the stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class GSGuardListActivityTest extends WithBackend {

    @Test
    public void guardRowListsWhoGuardsMe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138351");
        // The guardian logs in only as a peer, so the app stays signed in as me.
        String[] guardian = TestLogins.peerLogin("13800138352");
        // The uid and sid query prefix is reused for each of the guardian's posts below.
        String as = "uid=" + guardian[0] + "&sid=" + guardian[1];
        // The nick Lan is what the row's name is expected to show.
        TestLogins.post("USER_PROFILE_UPDATE?" + as, "{\"nick\":\"Lan\"}");
        // Creating an order for product 4 and marking it paid funds the guardian before the buy.
        FinanceHandlers.markPaid(TestLogins.post("PRE_PAY_ORDER_V2?" + as, "{\"product_id\":4}").get("order_id").getAsString());
        // Buys guard id 1 with peerUid set to me.uid, which puts the guardian on my list.
        TestLogins.post("XIANGYUE_FINANCE_GUARD_BUY?" + as, "{\"id\":1,\"peerUid\":" + me.uid + "}");

        MainActivity main = TestLogins.openMain().get();
        GSUserVMFragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        mine.requireView().findViewById(R.id.rl_user_guard).performClick();
        GSGuardListActivity page = TestLogins.openNext(app, GSGuardListActivity.class).get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        // The list fills asynchronously; the wait is for exactly one guardian.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Laying out the list creates the child views that getChildAt reads.
        TestLogins.layOut(list);
        assertEquals("Lan", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已累计守护7天", ((TextView) list.getChildAt(0).findViewById(R.id.tv_des)).getText().toString());
    }
}
