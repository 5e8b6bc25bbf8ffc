package com.garnevio.xiangyue.rmusercomponent.view.homepage;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMViewModel;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.user.profile.ProfilePresenter;
import stubs.backend.BackendServer;
import stubs.backend.UserHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile (/user/homepage) opened the way the app opens it (SGJumpService.jumpToHomePage):
 * the page shows the peer loaded from the backend stand-in, and "follow" reaches the stand-in, whose
 * answer turns the button into "unfollow".
 */
@RunWith(RobolectricTestRunner.class)
public class GSHomePageVMActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void peerProfileLoadsAndFollowReachesTheBackend() throws Exception {
        long peer = login("13800138101");
        long me = login("13800138102");
        assertEquals(me, ProfilePresenter.getInstance().getUid());

        Application app = RuntimeEnvironment.getApplication();
        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToHomePage(peer);
        Intent next = shadowOf(app).getNextStartedActivity();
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

    private static long login(String phone) throws InterruptedException {
        GSLoginVMViewModel login = new GSLoginVMViewModel();
        login.sendSmsCode(phone);
        waitFor(() -> UserHandlers.lastCode(phone) != null);
        long before = ProfilePresenter.getInstance().getUid();
        login.loginPasswordless(phone, UserHandlers.lastCode(phone));
        waitFor(() -> ProfilePresenter.getInstance().isLogin() && ProfilePresenter.getInstance().getUid() != before);
        return ProfilePresenter.getInstance().getUid();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
