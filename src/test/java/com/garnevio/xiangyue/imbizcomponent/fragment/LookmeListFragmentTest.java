/*
 * Checks that a who-viewed-me list ending on its first page refuses to load more. Three peers view
 * the user's page through the page-info request. The messages tab's strip is then switched to its
 * third page, and the `LookmeListFragment` is found among the parent's child fragments. Once the
 * three visitors are listed and the refresh layout is idle, a load-more must not start.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.garnevio.xiangyue.imbizcomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;

/** The messages tab's who-viewed-me page: a list whose one page is its last loads no further page. */
@RunWith(RobolectricTestRunner.class)
public class LookmeListFragmentTest extends WithLink {

    @Test
    public void lastPageEndsLoadMore() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800139061");
        // Each peer's page-info request with `id` set to me records one visit to my page.
        for (int i = 0; i < 3; i++) { // 3 visitors: one page, the last
            String[] peer = peerLogin("138001390" + (70 + i));
            post("XIANGYUE_USER_PAGE_INFO_GET?uid=" + peer[0] + "&sid=" + peer[1] + "&id=" + me, "{}");
        }

        controller = TestLogins.openMain();
        CloseFriendsFragment close = TestLogins.openTab(controller.get(), com.garnevio.xiangyue.R.id.tab_message, CloseFriendsFragment.class);
        SlidingTabLayout tabs = close.requireParentFragment().requireView().findViewById(R.id.tab_msg_top);
        ((View) tabs.getTitleView(2).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LookmeListFragment lookme = null;
        // The loop keeps the last matching fragment, or null when none is attached.
        for (Fragment f : close.requireParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof LookmeListFragment) {
                lookme = (LookmeListFragment) f;
            }
        }
        assertNotNull(lookme);
        LookmeListFragment page = lookme;
        // The list loads asynchronously, so the test polls every 50 ms for the three visitors.
        waitFor(() -> page.getList().size() == 3, Duration.ofMillis(50));
        SmartRefreshLayout smart = page.requireView().findViewById(R.id.smart);
        // Waiting for the idle state keeps a running refresh from being the reason `autoLoadMore`
        // declines. Its false result then means the page already marked the end of the data.
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        assertFalse("a load-more starts past the last page", smart.autoLoadMore());
    }
}
