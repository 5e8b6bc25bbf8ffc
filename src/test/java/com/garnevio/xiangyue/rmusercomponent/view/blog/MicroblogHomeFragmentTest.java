/*
 * One user posts a moment through GSUserApi, and a second user then opens the moments tab. The
 * test finds that fragment among MainActivity's fragments and takes its first child fragment as
 * the hot page. It binds a hand-made view holder to check the post text. It then taps the row's
 * like and waits until the backend holds the like and the row shows 1, waits for the liked icon to
 * return, and taps again until the like is gone and the label reverts. Every wait lays the list
 * out again, so the polled holders show the adapter's latest data.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.repository.source.api.UserAddMomentRequest;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.user.profile.WithBackend;

/**
 * The moments tab of MainActivity (MicroblogHomeFragment, built from its class name) lists, in its
 * "hot" page, the post another user made through the app's user API, as the backend stand-in
 * returns it; the row's like and its undo reach the stand-in and change the row's count.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroblogHomeFragmentTest extends WithBackend {

    @Test
    public void momentsTabListsThePostsOfTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile poster = TestLogins.loginByPhone("13800138211");
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // addMoment is a suspend function run to completion through runBlocking, so the post
        // exists before the viewer logs in.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> api.addMoment(
                new UserAddMomentRequest(poster.uid, "今天去爬山了", Collections.emptyList(), 0, 0), cont));
        UserProfile me = TestLogins.loginByPhone("13800138212");
        // Distinct uids make the listed post another user's, not the viewer's own.
        assertTrue(me.uid > 0 && me.uid != poster.uid);

        MainActivity main = TestLogins.openMain().get();
        main.findViewById(com.garnevio.xiangyue.R.id.tab_moment).performClick();
        // Idling runs the pending transaction of the tab switch, so the fragment manager then
        // lists the moments fragment.
        shadowOf(Looper.getMainLooper()).idle();
        MicroblogHomeFragment home = null;
        // The loop keeps the last match; if none is found, home stays null and the next assertion
        // fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MicroblogHomeFragment) {
                home = (MicroblogHomeFragment) f;
            }
        }
        assertNotNull("the moments tab is a MicroblogHomeFragment", home);
        // The hot page is taken as the child fragment at index 0 of the moments fragment.
        Fragment hot = home.getChildFragmentManager().getFragments().get(0);
        assertTrue(hot instanceof FriendsMicroblogFragment);

        RecyclerView list = hot.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // A holder created and bound by hand, with view type 1, lets the post text be read without
        // waiting for the list's own layout.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(new FrameLayout(main), 1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("今天去爬山了", ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString());

        // the row's like reaches the stand-in and counts 1; a second tap takes it back
        waitFor(() -> {
            // Each poll lays the list out first, so that position 0 can have an attached holder.
            TestLogins.layOut(list);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_agree).performClick();
        waitFor(() -> {
            TestLogins.layOut(list);
            // Both the backend flag and the shown count must agree before the second tap, so the
            // undo is not sent before the like is stored.
            return liked(me, poster) && "1".equals(agreeCount(list));
        });
        // the like animation plays once, then the liked icon is back
        waitFor(() -> {
            TestLogins.layOut(list);
            android.view.View liked = list.findViewHolderForAdapterPosition(0).itemView;
            // The settled state is an animated view that still holds a drawable but is INVISIBLE,
            // next to a static liked icon that is VISIBLE.
            return ((android.widget.ImageView) liked.findViewById(R.id.svg_agree)).getDrawable() != null
                    && liked.findViewById(R.id.iv_agree).getVisibility() == android.view.View.VISIBLE
                    && liked.findViewById(R.id.svg_agree).getVisibility() == android.view.View.INVISIBLE;
        }, java.time.Duration.ofMillis(100));
        // Tapping the same row again while it is liked sends the undo.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_agree).performClick();
        waitFor(() -> {
            TestLogins.layOut(list);
            // After the undo the label shows the text 赞 instead of a count, so a count of "0"
            // would not satisfy this wait.
            return !liked(me, poster) && "赞".equals(agreeCount(list));
        });
    }

    /** Whether the viewer's like of the poster's moment is stored at the stand-in. */
    private static boolean liked(UserProfile viewer, UserProfile poster) {
        // The view-moment query with peer_uid lists the poster's moments as the viewer sees them;
        // fav on the first entry tells whether the viewer liked it.
        try {
            return TestLogins.post("XIANGYUE_USER_VIEW_MOMENT?uid=" + viewer.uid + "&sid=" + viewer.sid + "&peer_uid=" + poster.uid, "{}")
                    .getAsJsonArray("list").get(0).getAsJsonObject().get("fav").getAsBoolean();
        } catch (Exception e) {
            // Checked failures are rethrown as AssertionError, so this helper needs no throws
            // clause inside the wait conditions.
            throw new AssertionError(e);
        }
    }

    private static String agreeCount(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Null is returned while position 0 has no attached holder; it never equals the expected
        // text, so the wait keeps polling.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_agree_num)).getText().toString();
    }
}
