/*
 * Logs in a certified woman and runs the splash screen, then follows the start it triggers into
 * MainActivity and opens the Mine tab to check the task row. The teardown clears the profile
 * singleton and stops Koin, so the next test starts without this login or this container.
 */
package com.garnevio.xiangyue.rmusercomponent.view;

import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;
import static org.junit.Assert.assertEquals;

import android.app.Application;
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
import com.garnevio.xiangyue.splash.SplashActivity;

/**
 * A woman's Mine tab shows its task row when the client switches the splash stored say so
 * (is_female_show_task, which the backend stand-in gives as true).
 */
@RunWith(RobolectricTestRunner.class)
public class MineTaskRowSwitchTest extends WithBackend {

    @After
    public void tearDown() {
        // ProfilePresenter is a single shared instance; leaving the user in it would carry this
        // login into the next test.
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void splashSwitchShowsAWomansTaskRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginCertified(app, "13800138242", "{\"gender\":2,\"nick\":\"Fang\"}");

        // The splash runs before MainActivity because the switches the tab reads come from the
        // splash.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(app, MainActivity.class);

        MainActivity main = TestLogins.openMain().get();
        GSUserVMFragment mine = TestLogins.openTab(main, R.id.tab_mine, GSUserVMFragment.class);
        // The row depends on gender, so the check waits until the profile no longer reports a male
        // user.
        waitFor(() -> !ProfilePresenter.getInstance().isMale());
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.rl_task).getVisibility());
    }
}
