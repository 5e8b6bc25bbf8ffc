/*
 * Runs one Robolectric flow through the hall's age filter, a greeting and the chat that follows
 * it. The test starts and stops its own stub backend instead of extending WithBackend, and keeps
 * the MainActivity controller so tearDown can end the activity. It turns on the male age-filter
 * switch and adds two female cards aged 23 and 29. It then filters to 18-25, greets the one
 * remaining card, waits for its greeting animation and follows its button into ImChatActivity.
 */
package com.garnevio.xiangyue.hallcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.hallcomponent.dialog.FemaleAgeFilterDialog;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.opensource.svgaplayer.SVGADrawable;
import stubs.backend.BackendServer;
import stubs.backend.HallHandlers;

/**
 * The hall's age filter and greeting: with the age filter switched on, the filter sheet offers the
 * server's ranges; choosing 18-25 reloads the feed with only the users in it; greeting a card is
 * stored by the server, and the greeted card's button then opens the chat with that user.
 */
@RunWith(RobolectricTestRunner.class)
public class HallFilterGreetTest {
    /**
     * The controller is set only after openMain succeeds, so tearDown checks it for null.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy in the order Android's
            // lifecycle requires.
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        // This pairs with BackendServer.start at the top of the test.
        TestLogins.stopBackend();
    }

    @Test
    public void ageFilterThenGreetThenChat() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ((RmApplication) app).initSdk(true);
        TestLogins.pointAtBackend(app);
        // The logged-in uid is kept so the server's greeting record can be checked later.
        long me = TestLogins.loginByPhone("13800138311").uid;
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "阿明";
        ProfilePresenter.getInstance().getUser().profile = profile;
        HallHandlers.addCard(900011, "小雨", 2, 23);
        // Only the age-23 card falls within the 18-25 range chosen below, so the filtered feed is
        // expected to keep one card.
        HallHandlers.addCard(900012, "晓月", 2, 29);
        // the dynamic client switch turned the men's age filter on
        AppConfig.getInstance().putValue(AppConfig.keys.isMaleOpenSelectAge(), true);

        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.rv_hall);
        // Both female cards are listed before any filter is applied.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView choose = main.findViewById(R.id.tv_choose);
        // The filter entry becomes visible only after the age-filter switch set above takes
        // effect.
        waitFor(() -> choose.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, choose.getVisibility());

        choose.performClick();
        // The main looper is idled so the sheet's show runs before the test reads the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof FemaleAgeFilterDialog && sheet.isShowing());
        // The dialog's decor view is laid out so the range list creates its rows and drawnAt has
        // bounds to measure.
        layout(sheet.getWindow().getDecorView());
        RecyclerView ranges = sheet.findViewById(R.id.rv_select_list_first);
        assertNotNull("the sheet lists no ranges", ranges);
        assertTrue("the title lies below its ranges",
                TestLogins.drawnAt(sheet.findViewById(R.id.tv_select_title)).bottom <= TestLogins.drawnAt(ranges).top);
        View range = null;
        // The loop looks for the row labelled 18-25 and keeps its root view, which is the view
        // that takes the click.
        for (int i = 0; i < ranges.getChildCount(); i++) {
            TextView t = ranges.getChildAt(i).findViewById(R.id.tv_item_select_female);
            if ("18-25".contentEquals(t.getText())) {
                range = ranges.getChildAt(i).findViewById(R.id.cl_item_select_female_root);
            }
        }
        assertNotNull("no 18-25 range", range);
        range.performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        // After the confirm, the feed reloads with only the card in range, 小雨.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter has changed, so the list is laid out again before its first row is read.
        layout(list);
        assertEquals("小雨", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.say_hello).performClick();
        // The greeting counts as done once the server stores it, keyed by my uid and 900011.
        waitFor(() -> HallHandlers.greeted(me, 900011));
        assertTrue(HallHandlers.greeted(me, 900011));
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        // the greeted card plays its greeting animation once, then shows its send-message button again
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.svg_say_hello)).getDrawable() instanceof SVGADrawable);
        // After the animation, the card's button shows again; a click on it now opens the chat
        // instead of greeting again.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.say_hello).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.say_hello).performClick();
        Intent chat = waitForStart(app);
        assertNotNull("the greeted card opened nothing", chat);
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat parameters target the greeted user, 900011.
        assertEquals(900011L, ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());
    }

    /**
     * The view is measured and laid out at a fixed 1080 by 1920 with exact specs, so its children
     * get real bounds under Robolectric.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
