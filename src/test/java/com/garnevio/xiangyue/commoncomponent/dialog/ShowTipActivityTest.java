/*
 * Opens ShowTipActivity with a Robolectric intent carrying the "showtips" extra, after checking
 * that ARouter can build the route once AppRoutes.register has run. Two tests set the static
 * FeatureSwitches.appStarted flag to opposite values. With it set, the page stays open, sits in
 * ActivityStack and shows the tip; with it clear, the page finishes during setup and is absent
 * from the stack. setUp initialises ARouter and registers routes before each test, and tearDown
 * resets the flag.
 */
package com.garnevio.xiangyue.commoncomponent.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.commoncomponent.router.AppRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activity.stack.ActivityStack;
import app.util.FeatureSwitches;

/**
 * The tip page opened by its route (/common/show_tip, extra "showtips"): a BaseActivity page shows
 * the tip once the app has started, and closes itself (leaving the page stack) before that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ShowTipActivityTest {

    /**
     * Set afresh in setUp, so each test uses the current Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ARouter must be initialised before routes are registered and before build is called.
        ARouter.init(app);
        AppRoutes.register();
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset to keep one test's value from reaching the next.
        FeatureSwitches.appStarted = false;
    }

    /** The intent the route /common/show_tip resolves to, with the tip as its "showtips" extra. */
    private ShowTipActivity openTip(String tip) {
        // build only yields a postcard and starts nothing; the page itself is created from the
        // explicit intent below.
        assertNotNull(ARouter.getInstance().build("/common/show_tip"));
        Intent intent = new Intent(app, ShowTipActivity.class).putExtra("showtips", tip);
        return Robolectric.buildActivity(ShowTipActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTipOnceTheAppHasStarted() {
        FeatureSwitches.appStarted = true;
        ShowTipActivity page = openTip("今日任务已完成");

        assertFalse(page.isFinishing());
        assertTrue(ActivityStack.getInstance().getActivities().contains(page));
        // The tip passed in the extra appears unchanged in tvContent.
        assertEquals("今日任务已完成", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("知道了", ((TextView) page.findViewById(R.id.tvPositive)).getText().toString());

        page.findViewById(R.id.tvPositive).performClick();
        // Tapping the positive button finishes the page and removes it from the stack straight
        // away, without idling the looper.
        assertTrue(page.isFinishing());
        assertFalse(ActivityStack.getInstance().getActivities().contains(page));
    }

    @Test
    public void closesItselfBeforeTheAppHasStarted() {
        FeatureSwitches.appStarted = false;
        ShowTipActivity page = openTip("今日任务已完成");

        // Finishing happens inside setup(), so it is already true when the page is returned.
        assertTrue(page.isFinishing());
        assertFalse(ActivityStack.getInstance().getActivities().contains(page));
    }
}
