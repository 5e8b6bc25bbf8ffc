/*
 * Builds 41 mutual follows through raw backend posts, with a fresh peer account on each loop pass.
 * It then opens the like page and checks paging on both fragments, mine first. loadsSecondPage
 * waits for a first page of 40 rows and for the refresh layout to go idle. It then triggers a
 * load-more and expects a 41st row. Finally it counts distinct uids, so a repeated row would not
 * pass as the second page.
 */
package com.garnevio.xiangyue.rmusercomponent.view.like;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.repository.source.api.LikeItem;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;

/**
 * The like lists (/user/like) a page (40) at a time: with 41 users who like the user and are liked
 * back, "mine" and "liked me" each show 40, and a load-more brings the 41st after them.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeListPagingTest extends WithBackend {

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138271");
        for (int i = 0; i < 41; i++) {
            // The phone number counts up from a base, so each of the 41 peers is a distinct
            // account.
            String[] fan = TestLogins.peerLogin(String.valueOf(13900270000L + i));
            // The two posts follow in both directions, peer to me and then me to peer, so every
            // peer belongs in both lists.
            TestLogins.post("XIANGYUE_USER_RELATION_FOLLOW?uid=" + fan[0] + "&sid=" + fan[1], "{\"targetId\":" + me.uid + "}");
            TestLogins.post("XIANGYUE_USER_RELATION_FOLLOW?uid=" + me.uid + "&sid=" + me.sid, "{\"targetId\":" + fan[0] + "}");
        }
        FeatureSwitches.appStarted = true;

        ARouter.getInstance().build("/user/like").withInt("pageType", 1).navigation(app);
        LikeListActivity page = Robolectric.buildActivity(LikeListActivity.class, waitForStart(app)).setup().get();
        // Index 0 is cast to MeLikeFragment and index 1 to LikeMeFragment, and either cast fails
        // if the order differs.
        MeLikeFragment mine = (MeLikeFragment) page.getMFragments().get(0);
        LikeMeFragment likedMe = (LikeMeFragment) page.getMFragments().get(1);
        loadsSecondPage(mine, mine.getList());
        loadsSecondPage(likedMe, likedMe.getList());
    }

    private static void loadsSecondPage(Fragment page, List<LikeItem> rows) throws InterruptedException {
        // 40 is the page size. The wait ends only on exactly 40, so a first load of all 41 would
        // time out here.
        waitFor(() -> rows.size() == 40);
        SmartRefreshLayout smart = page.requireView().findViewById(R.id.smart);
        // autoLoadMore is issued only once the layout is back in RefreshState.None, after its
        // first load.
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> rows.size() == 41, Duration.ofMillis(50));
        Set<Long> uids = new HashSet<>();
        for (LikeItem row : rows) {
            uids.add(row.getUid());
        }
        // Duplicates collapse in the set, so 41 distinct uids means the load-more added the
        // missing user rather than repeating a row.
        assertEquals(41, uids.size());
    }
}
