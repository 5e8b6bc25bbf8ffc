/*
 * A follow between two accounts is set up without any UI: the second account calls
 * GSUserApi.followUser, taken from Koin, inside runBlocking. The first account then logs back in,
 * so the app runs as the one followed. The like page is routed with pageType 1, and the started
 * intent is built into LikeListActivity. The test polls the liked-me fragment's adapter until
 * exactly one row appears. Clicking that row's like button and reopening with pageType 0 checks
 * the follow-back from the other side.
 */
package com.garnevio.xiangyue.rmusercomponent.view.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.user.profile.WithBackend;

/**
 * The like lists (/user/like, pageType 1 = "liked me"): after another user follows through the
 * app's user API, the followed user's "liked me" page lists that follower from the backend stand-in;
 * the row's like button follows back, and the "mine" page (pageType 0) then lists the one followed.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeListActivityTest extends WithBackend {

    @Test
    public void likedMeListsTheFollower() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The returned profile's uid is the target of the follow below.
        UserProfile liked = TestLogins.loginByPhone("13800138231");
        TestLogins.loginByPhone("13800138232");
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // runBlocking lets this Java test call the suspend followUser, passing the continuation
        // straight through, so the follow is done before the next login.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.followUser(new AddAndRemoveFriend(liked.uid), cont));
        // Logging in again switches the session back to the followed user, whose liked-me list is
        // under test.
        TestLogins.loginByPhone("13800138231");
        FeatureSwitches.appStarted = true;

        ARouter.getInstance().build("/user/like").withInt("pageType", 1).navigation(app);
        Intent next = waitForStart(app);
        assertNotNull(next);
        LikeListActivity page = Robolectric.buildActivity(LikeListActivity.class, next).setup().get();
        // currentPosition follows the pageType extra, so 1 selects the second page.
        assertEquals(1, page.currentPosition);

        // getMFragments index 1 holds the liked-me page; index 0 is read later as the mine list.
        Fragment likedMe = page.getMFragments().get(1);
        assertEquals(LikeMeFragment.class, likedMe.getClass());
        RecyclerView list = likedMe.requireView().findViewById(R.id.recyclerView);
        // The adapter may still be null when polling starts, so it is checked before the count.
        // One row is the single follower created above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // the row's like button follows back; the page opened on "mine" then lists the one followed
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.rl_like).performClick();
        // The poll reads the row's status label until it shows the mutual text, meaning the
        // follow-back was answered.
        waitFor(() -> "相互喜欢".equals(TestLogins.textIn(row.findViewById(R.id.tv_is_like))));
        ARouter.getInstance().build("/user/like").withInt("pageType", 0).navigation(app);
        LikeListActivity mine = Robolectric.buildActivity(LikeListActivity.class, waitForStart(app)).setup().get();
        // Fragment 0 of the pageType 0 page lists the accounts this user follows, and the one
        // followed back should be its only row.
        RecyclerView followed = mine.getMFragments().get(0).requireView().findViewById(R.id.recyclerView);
        waitFor(() -> followed.getAdapter() != null && followed.getAdapter().getItemCount() == 1);
    }
}
