package com.garnevio.xiangyue.rmusercomponent.view.homepage;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

/**
 * Another user's profile (/user/homepage) opened the way the app opens it (SGJumpService.jumpToHomePage):
 * the page shows the peer loaded from the backend stand-in, and "follow" reaches the stand-in, whose
 * answer turns the button into "unfollow".
 */
@RunWith(RobolectricTestRunner.class)
public class GSHomePageVMActivityTest extends WithBackend {

    @Test
    public void peerProfileLoadsAndFollowReachesTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the consent the splash dialog gives turns the network on; the service-info manager is
        // process-wide, so point it at this stand-in
        TestLogins.startSdk(app);
        long peer = TestLogins.loginByPhone("13800138101").uid;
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
    }
}
