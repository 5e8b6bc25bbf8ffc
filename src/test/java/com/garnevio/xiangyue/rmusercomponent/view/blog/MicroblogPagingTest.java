/*
 * Posts 21 moments from a second account and logs in as another account, then opens the moments
 * tab. The hot and new pages each go through the same check in loadsSecondPage. The check waits
 * for the first 20 rows and then for the SmartRefreshLayout to be idle. It then triggers a
 * load-more and confirms 21 distinct moment ids.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.waitFor;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.repository.source.api.MicBlogItem;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * The moments tab's lists a page (20) at a time: with 21 moments at the stand-in, the "hot" and the
 * "new" page each show 20, and a load-more brings the 21st after them.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroblogPagingTest extends WithBackend {

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        TestLogins.pointAtBackend(RuntimeEnvironment.getApplication());
        String[] poster = TestLogins.peerLogin("13900271000");
        // 21 is one more than a page of 20, so the second page should bring exactly one row.
        for (int i = 0; i < 21; i++) {
            TestLogins.post("XIANGYUE_USER_ADD_MOMENT?uid=" + poster[0] + "&sid=" + poster[1], "{\"content\":\"动态" + i + "\"}");
        }
        TestLogins.loginByPhone("13800138272");

        MainActivity main = TestLogins.openMain().get();
        MicroblogHomeFragment home = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_moment, MicroblogHomeFragment.class);
        assertNotNull(home);
        FriendsMicroblogFragment hot = null;
        MicroblogSquareVMFragment fresh = null;
        // The pager is not switched here, so both child fragments must already be attached;
        // otherwise hot or fresh stays null and the calls below throw.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof FriendsMicroblogFragment) {
                hot = (FriendsMicroblogFragment) f;
            } else if (f instanceof MicroblogSquareVMFragment) {
                fresh = (MicroblogSquareVMFragment) f;
            }
        }
        loadsSecondPage(hot, hot.getFriendMicroBloglist());
        loadsSecondPage(fresh, fresh.getList());
    }

    /**
     * The waits only pass if rows is the list the fragment itself fills, because its size is read
     * again and again while loading goes on.
     */
    private static void loadsSecondPage(Fragment page, List<MicBlogItem> rows) throws InterruptedException {
        waitFor(() -> rows.size() == 20);
        SmartRefreshLayout smart = page.requireView().findViewById(R.id.smart);
        // Load-more starts only once the layout is back in RefreshState.None with 20 rows, so it
        // is a separate request after the first page has settled.
        waitFor(() -> smart.getState() == RefreshState.None && rows.size() == 20, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> rows.size() == 21, Duration.ofMillis(50));
        // A set of ids catches a second page that repeats a first-page row: with one duplicate the
        // list still reaches 21 but the set holds only 20.
        Set<String> ids = new HashSet<>();
        for (MicBlogItem row : rows) {
            ids.add(row.getUser_moment_item().getMoment_id());
        }
        assertEquals(21, ids.size());
    }
}
