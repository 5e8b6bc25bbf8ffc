package com.garnevio.xiangyue.rmusercomponent.view.homepage;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;

import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

/**
 * Another user's profile (/user/homepage) opened the way the app opens it (SGJumpService.jumpToHomePage):
 * the page shows the peer loaded from the backend stand-in, and "follow" reaches the stand-in, whose
 * answer turns the button into "unfollow"; a tap on the second photo of the peer's album opens the
 * photo viewer on it (/user/photolistview, "2/2").
 */
@RunWith(RobolectricTestRunner.class)
public class GSHomePageVMActivityTest extends WithBackend {

    @Test
    public void peerProfileLoadsAndFollowReachesTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the consent the splash dialog gives turns the network on; the service-info manager is
        // process-wide, so point it at this stand-in
        TestLogins.startSdk(app);
        String[] other = TestLogins.peerLogin("13800138101");
        long peer = Long.parseLong(other[0]);
        String base = BackendServer.baseUrl() + "/files/";
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1],
                "{\"photo\":[\"" + base + "a1.png\",\"" + base + "a2.png\"]}");
        long me = TestLogins.loginByPhone("13800138102").uid;
        assertTrue(peer > 0 && me > 0 && me != peer);

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToHomePage(peer);
        // ARouter runs the app's interceptors on its own thread before it starts the page
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(GSHomePageVMActivity.class.getName(), next.getComponent().getClassName());

        GSHomePageVMActivity page = Robolectric.buildActivity(GSHomePageVMActivity.class, next).setup().get();
        assertEquals(peer, page.userId);
        TextView id = page.findViewById(R.id.tv_id);
        TextView follow = page.findViewById(R.id.tv_follow);
        waitFor(() -> id.getText().toString().contains(String.valueOf(peer)));
        assertEquals(page.getString(R.string.id_format, String.valueOf(peer)), id.getText().toString());
        assertEquals(page.getString(R.string.user_follow), follow.getText().toString());

        follow.performClick();
        waitFor(() -> page.getString(R.string.user_unfollow).equals(follow.getText().toString()));
        assertEquals(page.getString(R.string.user_unfollow), follow.getText().toString());

        // the peer's album: its second photo opens the viewer on it
        RecyclerView album = page.findViewById(R.id.rv_personal_photo_album);
        waitFor(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == 2);
        album.scrollToPosition(1);
        waitFor(() -> {
            TestLogins.layOut(album);
            return album.findViewHolderForAdapterPosition(1) != null;
        });
        album.findViewHolderForAdapterPosition(1).itemView.performClick();
        GSPhotoListActivity viewer = TestLogins.openNext(app, GSPhotoListActivity.class).get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }
}
