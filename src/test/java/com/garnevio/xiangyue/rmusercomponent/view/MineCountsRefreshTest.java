/*
 * Prepares a man's data at the backend: a nick, a follow in each direction with a peer, and a paid
 * order whose gold is read back from the wallet call. The Mine tab is then checked against those
 * values. A nick change made only at the backend must appear after a pull to refresh. Finally,
 * tapping the liked-me block must start the like list.
 */
package com.garnevio.xiangyue.rmusercomponent.view;

import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.like.LikeListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import stubs.backend.FinanceHandlers;

/**
 * The Mine tab of a man: his gold balance and both like counts (whom he likes, who likes him) as the
 * stand-in holds them; a pull to refresh shows a nick changed meanwhile; the liked-me count opens the
 * like list.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCountsRefreshTest extends WithBackend {

    @Test
    public void mineTabShowsBalanceAndLikeCountsAndRefreshes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138941");
        String session = "uid=" + me.uid + "&sid=" + me.sid;
        TestLogins.post("XIANGYUE_USER_NICK?" + session + "&nick=Tao&gender=1", "{}");
        String[] peer = TestLogins.peerLogin("13800138942");
        // Follows in both directions make each count 1: his follow of the peer counts as whom he
        // likes, and the peer's follow of him counts as who likes him.
        TestLogins.post("XIANGYUE_USER_RELATION_FOLLOW?" + session + "&target_uid=" + peer[0], "{}");
        TestLogins.post("XIANGYUE_USER_RELATION_FOLLOW?uid=" + peer[0] + "&sid=" + peer[1] + "&target_uid=" + me.uid, "{}");
        // Marking the order paid gives the wallet a nonzero gold, so the wait below can tell
        // loaded data from the initial "0".
        FinanceHandlers.markPaid(TestLogins.post("PRE_PAY_ORDER_V2?" + session, "{\"product_id\":1}").get("order_id").getAsString());
        // The gold is read back from the backend rather than assumed, so the assertion matches
        // whatever was credited.
        long gold = TestLogins.post("XIANGYUE_FINANCE_WALLET_INFO_GET?" + session, "{}").get("gold").getAsLong();

        MainActivity main = TestLogins.openMain().get();
        GSUserVMFragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        TextView balance = mine.requireView().findViewById(R.id.tv_male_jine_content);
        TextView iLike = mine.requireView().findViewById(R.id.tv_me_like_num);
        TextView likeMe = mine.requireView().findViewById(R.id.tv_like_me_num);
        // Both conditions are needed, because waiting on the like count alone would not prove the
        // balance had been bound.
        waitFor(() -> "1".contentEquals(likeMe.getText()) && !"0".contentEquals(balance.getText()));
        assertEquals(String.valueOf(gold), balance.getText().toString());
        assertEquals("1", iLike.getText().toString());

        // The nick changes only at the backend, after the tab has rendered, so only a fresh load
        // can show it.
        TestLogins.post("XIANGYUE_USER_NICK?" + session + "&nick=Taotao", "{}");
        TextView name = mine.requireView().findViewById(R.id.user_tv_name);
        ((SmartRefreshLayout) mine.requireView().findViewById(R.id.smart)).autoRefresh();
        // autoRefresh starts the pull to refresh; the wait ends once the reloaded nick is bound.
        waitFor(() -> "Taotao".contentEquals(name.getText()));
        assertEquals("Taotao", name.getText().toString());

        mine.requireView().findViewById(R.id.cl_like_me).performClick();
        assertEquals(LikeListActivity.class.getName(), waitForStart(app).getComponent().getClassName());
    }
}
