/*
 * Logs in a started user, opens main, then passes a main?tab= link to SchemeFilterActivity and
 * polls main's tab bar until the selection moves. One test maps tab 3 to the mine tab; the other
 * shows that tab 4, which has no tab, falls back to the hall. The backend comes from WithBackend.
 * tearDown destroys main, resets the start switch, clears the profile and stops Koin, so the next
 * test starts from an empty state.
 */
package com.garnevio.xiangyue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;

/** The app's link .../main?tab=N, opened while main is up, brings main's tab N to the front. */
@RunWith(RobolectricTestRunner.class)
public class MainTabLinkTest extends WithBackend {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void mainLinkSwitchesTheTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginStarted(app, "13800139041");
        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        // The hall is selected on opening, so the later switch to mine can only come from the
        // link.
        assertTrue(main.findViewById(R.id.tab_hall).isSelected());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/main?tab=3")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        waitFor(() -> main.findViewById(R.id.tab_mine).isSelected());
        assertFalse(main.findViewById(R.id.tab_hall).isSelected());
        // The link is handled by the main already open, which keeps running instead of being
        // replaced.
        assertFalse(main.isFinishing());
    }

    @Test
    public void linkToAMissingTabShowsTheHall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.loginStarted(app, "13800139042");
        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        // Moving to mine first makes the fallback to the hall an observable change.
        main.showTab(3);
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/main?tab=4")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        waitFor(() -> main.findViewById(R.id.tab_hall).isSelected());
        assertTrue(main.findViewById(R.id.tab_hall).isSelected());
        assertFalse(main.findViewById(R.id.tab_mine).isSelected());
    }
}
