/*
 * Runs one Robolectric scenario against the backend that WithBackend provides. A second account
 * posts a moment, and the test account logs in with an in-memory profile whose gender is set. The
 * test opens the moments tab and switches its pager to the second page, then waits until the row
 * is laid out. It then clicks the row's greet control and polls two things: the greeting record
 * kept by HallHandlers and the row's operate value.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import stubs.backend.HallHandlers;

/**
 * The moments tab's "new" page lists another user's moment from the backend; a man's tap on the
 * row's say-hello icon greets the poster (stored by the server) and turns the row's icon into the
 * already-greeted state (operate 2), whose next tap opens the chat instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroblogNewTabGreetTest extends WithBackend {

    @Test
    public void newTabListsTheMomentAndGreetsItsPoster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // peerLogin returns an array whose element 0 is the poster's uid and element 1 its session
        // id, as the query string below uses them.
        String[] poster = TestLogins.peerLogin("13800138821");
        TestLogins.post("XIANGYUE_USER_ADD_MOMENT?uid=" + poster[0] + "&sid=" + poster[1],
                "{\"content\":\"新开的咖啡馆\",\"pics\":[]}");
        // A different phone number makes the test account someone other than the poster, so its
        // new list is expected to hold just the one moment posted above.
        long me = TestLogins.loginByPhone("13800138822").uid;
        // The profile is replaced in memory after login and before MainActivity opens, so the
        // pages built afterwards see gender 1 rather than whatever the login stored.
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        ProfilePresenter.getInstance().getUser().profile = profile;

        MainActivity main = TestLogins.openMain().get();
        MicroblogHomeFragment home = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_moment, MicroblogHomeFragment.class);
        assertNotNull(home);
        ((ViewPager) home.requireView().findViewById(R.id.vp_mic_home)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MicroblogSquareVMFragment newTab = null;
        // The loop keeps the last MicroblogSquareVMFragment found; if none is attached, newTab
        // stays null and the assert below fails with its message.
        for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MicroblogSquareVMFragment) {
                newTab = (MicroblogSquareVMFragment) f;
            }
        }
        assertNotNull("the second page is the new moments", newTab);
        // Copied into an effectively final local because newTab is reassigned in the loop, and the
        // lambdas below cannot capture it.
        MicroblogSquareVMFragment page = newTab;
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // layOut runs on every poll because a RecyclerView that has not had a layout pass has no
        // view holders, so findViewHolderForAdapterPosition(0) stays null until one happens.
        waitFor(() -> {
            TestLogins.layOut(list);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals(1, page.getList().size());
        assertEquals("新开的咖啡馆", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());

        long peer = Long.parseLong(poster[0]);
        // The click's effects are not asserted at once; both the stored greeting and the row's new
        // operate value are polled below.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_go_to_chat).performClick();
        waitFor(() -> HallHandlers.greeted(me, peer));
        // Comparing with Integer.valueOf(2).equals keeps the check false instead of throwing if
        // getOperate() returns a null Integer.
        waitFor(() -> Integer.valueOf(2).equals(page.getList().get(0).getUser_moment_item().getOperate()));
        assertTrue(HallHandlers.greeted(me, peer));
    }
}
