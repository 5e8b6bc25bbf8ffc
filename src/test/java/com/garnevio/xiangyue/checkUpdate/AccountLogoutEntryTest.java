/*
 * Logs in a certified user with a gender-and-nick profile, runs splash until it starts main, then
 * opens settings through the jump service. From settings, user_10 leads to account binding, whose
 * right-hand view must show the deletion entry. tearDown clears the profile and stops Koin so no
 * login or injected services carry into the next test.
 */
package com.garnevio.xiangyue.checkUpdate;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.splash.SplashActivity;

import static app.user.profile.TestLogins.waitForStart;
import static org.junit.Assert.assertEquals;

/**
 * The client switches the splash stores are read by the pages as the server gives them: the
 * server shows the account-deletion entry (is_show_logout), so account management shows "注销".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutEntryTest extends WithBackend {

    @After
    public void tearDown() {
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void splashSwitchShowsTheLogoutEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginCertified(app, "13800138241", "{\"gender\":1,\"nick\":\"Ming\"}");

        // Splash runs first because the shown entry depends on what splash stores.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // waitForStart returns the intent once splash has started main.
        assertEquals(MainActivity.class.getName(), waitForStart(app, MainActivity.class).getComponent().getClassName());

        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToSetting(app);
        // openNext builds the activity of that class that was just started, so settings appears as
        // it would after the jump.
        GSSettingVMActivity settings = TestLogins.openNext(app, GSSettingVMActivity.class).get();
        settings.findViewById(R.id.user_10).performClick();
        AccountBindingActivity account = TestLogins.openNext(app, AccountBindingActivity.class).get();
        View logout = account.findViewById(R.id.include_tv_right);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // textIn reads the label inside the right-hand view, which is checked to say "注销".
        assertEquals("注销", TestLogins.textIn(logout));
    }
}
