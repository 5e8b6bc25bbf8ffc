package com.garnevio.xiangyue.imbizcomponent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.peerSends;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.imbizcomponent.R;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.atom.model.AtomManager;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;
import stubs.backend.HallHandlers;

/**
 * The messages tab's pages under its tab strip: the close-friends page lists the peers with whom both
 * sides wrote (empty at first, then, after a refresh, the one friend and not a peer who only wrote),
 * and the activity page shows the server's banners.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgHomeFragmentTest extends WithLink {

    @Test
    public void closeFriendsAndActivityPagesLoadFromTheServer() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138951");
        // My uid and sid in the same pair form that `peerLogin` returns, so `peerSends` can send
        // as me.
        String[] mine = {String.valueOf(me), AtomManager.getInstance().getAtom().getSid()};
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_url", "");
        // The jump URL carries my uid, so the banner read back can be told apart by it.
        banner.addProperty("jump_url", "xiangyue://app/user/homepage?uid=" + me);
        HallHandlers.BANNERS.add(banner);

        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        CloseFriendsFragment friends = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_message, CloseFriendsFragment.class);
        assertNotNull("the messages tab holds no close-friends page", friends);
        SlidingTabLayout tabs = friends.requireParentFragment().requireView().findViewById(R.id.tab_msg_top);
        // Index 1 of the strip is the close-friends page, reached by clicking the title's parent
        // container.
        assertEquals("亲密好友", tabs.getTitleView(1).getText().toString());
        ((View) tabs.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> friends.getView().findViewById(R.id.textView) != null, Duration.ofMillis(50));
        // No messages exist yet, so the page shows its empty text.
        assertEquals("暂无内容", ((TextView) friends.requireView().findViewById(R.id.textView)).getText().toString());

        String[] friend = peerLogin("13800138952");
        post("XIANGYUE_USER_NICK?uid=" + friend[0] + "&sid=" + friend[1] + "&nick=Lan", "{}");
        String[] stranger = peerLogin("13800138953");
        // Both directions between me and the friend, but only one from the stranger; a close
        // friend needs messages both ways.
        peerSends(friend, me, 1, "你好", 1);
        peerSends(mine, Long.parseLong(friend[0]), 1, "你好呀", 2);
        peerSends(stranger, me, 1, "在吗", 3);
        SmartRefreshLayout smart = friends.requireView().findViewById(R.id.smart);
        // Waits for an idle layout so `autoRefresh` starts a new load, which is needed because the
        // page loaded before any message existed.
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoRefresh();
        waitFor(() -> friends.getList().size() == 1, Duration.ofMillis(50));
        // The one listed item's `to` is the friend's uid.
        assertEquals(Long.parseLong(friend[0]), friends.getList().get(0).getTo());
        RecyclerView rows = friends.requireView().findViewById(R.id.recyclerView);
        TestLogins.layOut(rows);
        assertEquals(1, rows.getChildCount());
        // The row's text is the friend's nick, trimmed of surrounding whitespace.
        assertEquals("Lan", TestLogins.textIn(rows.getChildAt(0)).trim());

        ((View) tabs.getTitleView(3).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActionCenterFragment actions = null;
        for (Fragment f : friends.requireParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof ActionCenterFragment) {
                actions = (ActionCenterFragment) f;
            }
        }
        assertNotNull(actions);
        ActionCenterFragment page = actions;
        // Exactly one item, the banner added at the start, identified by its jump URL.
        waitFor(() -> page.getList().size() == 1, Duration.ofMillis(50));
        assertEquals("xiangyue://app/user/homepage?uid=" + me, page.getList().get(0).getJump_url());
        RecyclerView bannerRows = page.requireView().findViewById(R.id.recyclerView);
        TestLogins.layOut(bannerRows);
        // The banner row holds its image view.
        assertNotNull(bannerRows.getChildAt(0).findViewById(R.id.iv_action));
    }
}
