/*
 * Prepares a logged-in male user and seeds two cards with popularity 5 and 9. Both dynamic
 * switches are turned on at the backend. A first MainActivity fetches and stores the switch once
 * the privacy dialog is accepted. A second MainActivity, built after the flag is stored, must show
 * two hall pages. The deep link is then sent through SchemeFilterActivity from the mine tab, and
 * namesOnPage lays the popularity page's list out by hand until both names can be read in order.
 */
package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.ui.dialog.DoubleButtonDialog;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;
import stubs.backend.HallHandlers;
import app.user.profile.WithBackend;

/**
 * MainActivity's start fetches the dynamic client switch and stores its flags; with the popularity
 * flag on, the next hall tab a male user opens has the popularity page, which lists the feed's
 * users by popularity; the app's /tab/main?type=0 link opens that page.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicClientSwitchTest extends WithBackend {

    @Test
    public void mainStartStoresTheSwitchAndTheHallShowsThePopularityPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138302");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        ProfilePresenter.getInstance().getUser().profile = profile;
        HallHandlers.addCard(900011, "安安", 2, 22).addProperty("popularity", 5);
        // Popularity 9 beats 5, so a list ordered by popularity reads 琪琪 then 安安, the order
        // asserted at the end.
        HallHandlers.addCard(900012, "琪琪", 2, 24).addProperty("popularity", 9);
        BackendServer.DYNAMIC_SWITCHES.addProperty("popularity_tab_is_show", true);
        // Carried in the backend's switch reply; this one is checked later through the visibility
        // of tab_moment on the first main.
        BackendServer.DYNAMIC_SWITCHES.addProperty("is_show_moment_tab", true);
        FeatureSwitches.appStarted = true;

        String key = AppConfig.ConfigValues.INSTANCE.getPopularityTabIsShow();
        // Starts false, so the true read later can only come from main's start.
        assertEquals(false, AppConfig.INSTANCE.getValue(key, false));
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a new user agrees to the privacy terms first; main goes on from there
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        ((DoubleButtonDialog) ShadowDialog.getLatestDialog()).getPositiveView().performClick();
        // Stored asynchronously after the fetch, hence the wait.
        waitFor(() -> AppConfig.INSTANCE.getValue(key, false));
        assertEquals(true, AppConfig.INSTANCE.getValue(key, false));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tab_moment).getVisibility());

        // A fresh main, so its hall is built after the flag is stored; the first main's hall was
        // created before that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(com.garnevio.xiangyue.hallcomponent.R.id.vp_hall_home);
        // The popularity page is the second of the two, index 1, which the type=0 link selects
        // below.
        assertEquals(2, pages.getAdapter().getCount());
        // the app's link /tab/main?type=0, opened from another tab, brings the hall's popularity page up
        main.findViewById(R.id.tab_mine).performClick();
        // setPackage keeps the link inside this app rather than any other handler.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/tab/main?type=0")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        waitFor(() -> main.findViewById(R.id.tab_hall).isSelected() && pages.getCurrentItem() == 1);
        List<String> names = new ArrayList<>();
        // The same list is refilled on each retry; namesOnPage clears it first, so failed attempts
        // add no duplicates.
        waitFor(() -> namesOnPage(pages, 1, names));
        assertEquals(List.of("琪琪", "安安"), names);
    }

    /** The names on the cards of the feed page at [index]. */
    private static boolean namesOnPage(ViewPager pages, int index, List<String> into) {
        into.clear();
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter();
        View page = adapter.getItem(index).getView();
        // The fragment's view is null until that page is created; returning false makes waitFor
        // try again.
        if (page == null) {
            return false;
        }
        RecyclerView list = page.findViewById(com.garnevio.xiangyue.hallcomponent.R.id.rv_hall);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measures and lays out at a fixed 1080x1920 so the RecyclerView binds its cards; unlaid
        // out, getChildCount is 0.
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            into.add(((TextView) list.getChildAt(i).findViewById(com.garnevio.xiangyue.hallcomponent.R.id.txtName)).getText().toString());
        }
        // True only for exactly two names, one per seeded card.
        return into.size() == 2;
    }
}
