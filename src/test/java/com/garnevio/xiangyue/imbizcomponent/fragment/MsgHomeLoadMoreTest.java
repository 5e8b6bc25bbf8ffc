/*
 * Fills two paged lists past one page and checks that a single load-more brings the remainder.
 * Each of 31 peers exchanges a message with me both ways and views my page, so the peers are close
 * friends and also visitors. The close-friends page must show 30 and then all 31, checked as a set
 * of uids. The who-viewed-me page must show 20 and then 31, with the first peer, who viewed
 * earliest, in the last place.
 */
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

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.garnevio.xiangyue.imbizcomponent.R;
import com.garnevio.xiangyue.repository.source.api.CloseFriendsItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.atom.model.AtomManager;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;

/**
 * The messages tab's close-friends and who-viewed-me pages load their next page on a load-more: with more
 * close friends than a page (30) the next page brings the one left; with more visitors than a page (20)
 * the next page brings the rest, down to the earliest visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgHomeLoadMoreTest extends WithLink {

    @Test
    public void pagesLoadTheirNextPage() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138961");
        String[] mine = {String.valueOf(me), AtomManager.getInstance().getAtom().getSid()};
        Set<Long> friends = new HashSet<>();
        String first = null;
        for (int i = 0; i < 31; i++) { // 31 friends, who all viewed my page
            String[] peer = peerLogin("138001390" + (10 + i));
            friends.add(Long.parseLong(peer[0]));
            // `first` keeps the uid of the peer at i = 0, the earliest visitor.
            first = first == null ? peer[0] : first;
            // Sequence numbers never repeat and keep rising: peer i sends 2i+1 and my reply is
            // 2i+2, so i = 0 gives 1 and 2 and i = 30 gives 61 and 62.
            peerSends(peer, me, 1, "你好", 2 * i + 1);
            peerSends(mine, Long.parseLong(peer[0]), 1, "你好呀", 2 * i + 2);
            post("XIANGYUE_USER_PAGE_INFO_GET?uid=" + peer[0] + "&sid=" + peer[1] + "&id=" + me, "{}");
        }

        controller = TestLogins.openMain();
        CloseFriendsFragment close = TestLogins.openTab(controller.get(), com.garnevio.xiangyue.R.id.tab_message, CloseFriendsFragment.class);
        SlidingTabLayout tabs = close.requireParentFragment().requireView().findViewById(R.id.tab_msg_top);
        ((View) tabs.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first page stops at 30 of the 31 friends.
        waitFor(() -> close.getList().size() == 30, Duration.ofMillis(50));
        SmartRefreshLayout closeSmart = close.requireView().findViewById(R.id.smart);
        // The load-more starts only from the idle state, so the test waits for it before calling.
        waitFor(() -> closeSmart.getState() == RefreshState.None, Duration.ofMillis(50));
        closeSmart.autoLoadMore();
        // Comparing sets checks that every friend is there exactly once, without fixing their
        // order.
        waitFor(() -> close.getList().size() == 31, Duration.ofMillis(50));
        Set<Long> listed = new HashSet<>();
        for (CloseFriendsItem item : close.getList()) {
            listed.add(item.getTo());
        }
        assertEquals(friends, listed);

        ((View) tabs.getTitleView(2).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LookmeListFragment lookme = null;
        for (Fragment f : close.requireParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof LookmeListFragment) {
                lookme = (LookmeListFragment) f;
            }
        }
        assertNotNull(lookme);
        LookmeListFragment page = lookme;
        // The first page holds 20 visitors, and one load-more adds the other 11, for 31.
        waitFor(() -> page.getList().size() == 20, Duration.ofMillis(50));
        SmartRefreshLayout smart = page.requireView().findViewById(R.id.smart);
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> page.getList().size() == 31, Duration.ofMillis(50));
        // Visits happened in loop order, so the earliest visitor sits at index 30, the list's end.
        assertEquals(Long.parseLong(first), page.getList().get(30).getPeer_info().getUid());
    }
}
