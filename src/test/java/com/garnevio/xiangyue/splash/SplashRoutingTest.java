package com.garnevio.xiangyue.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.model.CertInfo;
import app.util.AppConfig;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;
import com.garnevio.xiangyue.rmusercomponent.view.like.LikeListActivity;
import stubs.backend.BackendServer;

/**
 * Cold start past the consent: declining it closes the splash; a start with no user goes to the
 * login page; a logged-in user with a complete, certified profile goes to main, and a deep link the
 * splash was opened with is passed on to main, which opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        ProfilePresenter.getInstance().clear();
        BackendServer.stop();
    }

    @Test
    public void decliningTheConsentClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertFalse(AppConfig.getInstance().get(AppConfig.keys.getHasCheckPrivacy(), false));
    }

    @Test
    public void noUserGoesToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        ProfilePresenter.getInstance().clear();
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStart(app);
        assertNotNull("the splash opened nothing", next);
        assertEquals(GSLoginVMActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void certifiedUserGoesToMainWithTheDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138601");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "阿明";
        ProfilePresenter.getInstance().getUser().profile = profile;
        CertInfo cert = new CertInfo();
        cert.is_name_cert = 1;
        ProfilePresenter.getInstance().getUser().cert_info = cert;
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);

        String link = "xiangyia://app/user/like?childType=2";
        Intent start = new Intent(app, SplashActivity.class).putExtra("link_url", link);
        Robolectric.buildActivity(SplashActivity.class, start).setup();
        Intent next = waitForStart(app);
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("link_url"));

        Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent linked = waitForStart(app);
        assertNotNull("main did not open the link", linked);
        assertEquals(LikeListActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals(2, linked.getIntExtra("pageType", -1));
    }

    private static Intent waitForStart(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
