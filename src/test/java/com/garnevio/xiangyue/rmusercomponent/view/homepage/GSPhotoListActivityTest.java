/*
 * Two accounts take part here: a peer posts a moment with two pictures to the backend, and a
 * second account logs in and opens MainActivity's moment tab. The test polls the first feed row
 * until its inner picture grid has bound both images, then clicks the second one. The viewer
 * started by that click is built through TestLogins.openNext. Its title is read, and its back
 * button is used to finish it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.blog.FriendsMicroblogFragment;
import com.garnevio.xiangyue.rmusercomponent.view.blog.MicroblogHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

/**
 * The photo viewer (/user/photolistview): a tap on the second picture of a moment in the moments
 * tab opens the viewer on that picture ("2/2"); its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GSPhotoListActivityTest extends WithBackend {

    @Test
    public void momentPictureOpensTheViewerOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // peerLogin returns the uid at index 0 and the session id at index 1, and both go into the
        // query string of the post.
        String[] poster = TestLogins.peerLogin("13800138841");
        // Both picture URLs are built on the test backend's base URL under /files/.
        String base = BackendServer.baseUrl() + "/files/";
        TestLogins.post("XIANGYUE_USER_ADD_MOMENT?uid=" + poster[0] + "&sid=" + poster[1],
                "{\"content\":\"两张海边\",\"pics\":[\"" + base + "sea1.png\",\"" + base + "sea2.png\"]}");
        // The viewer logs in after the post, so the moment already exists when the feed loads;
        // this is the account the app runs as below.
        TestLogins.loginByPhone("13800138842");

        MainActivity main = TestLogins.openMain().get();
        MicroblogHomeFragment home = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_moment, MicroblogHomeFragment.class);
        // Index 0 of the tab's child fragments is taken as the feed, and the cast fails if another
        // fragment comes first.
        FriendsMicroblogFragment hot = (FriendsMicroblogFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = hot.requireView().findViewById(R.id.recyclerView);
        // Rows bind asynchronously, so each poll lays the list out again before looking for row 0.
        // The wait needs two picture children, or the click on index 1 below would find none.
        waitFor(() -> {
            TestLogins.layOut(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row != null && ((RecyclerView) row.itemView.findViewById(R.id.rv_img)).getChildCount() == 2;
        });
        RecyclerView pics = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_img);
        // Index 1 is the second picture, which is why the title must read 2/2.
        pics.getChildAt(1).performClick();

        GSPhotoListActivity viewer = TestLogins.openNext(app, GSPhotoListActivity.class).get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        viewer.findViewById(R.id.iv_back).performClick();
        // Finishing is polled because the back click may take effect after the current message.
        waitFor(viewer::isFinishing);
        assertTrue(viewer.isFinishing());
    }
}
