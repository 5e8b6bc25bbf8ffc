/*
 * Checks that three switches on the settings page are saved on the server and locally, and that a
 * later instance of the page shows them on. The test logs in, replaces the stored profile with one
 * whose gender is 2, and adds a hall card before opening settings, the setup in which the pair row
 * is expected to show. After each click the test waits for the matching UserHandlers flag and
 * AppConfig value. The first activity is then destroyed, and a second one built from the same
 * intent must read all three switches as checked.
 */
package com.garnevio.xiangyue.checkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.commoncomponent.widget.SwitchButton;
import stubs.backend.HallHandlers;
import stubs.backend.UserHandlers;

/**
 * Settings (/setting/setting), a female user: the pair switch shows when the server offers
 * matching; turning it on saves it on the server, and the settings page opened again shows it on;
 * so do the city-visibility and fate-recommendation switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPairSwitchTest {

    @After
    public void tearDown() {
        TestLogins.stopBackend();
    }

    @Test
    public void pairSwitchIsSavedAndShownOnReopening() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138711");
        // Read once after login and used for every server-side check below.
        long uid = ProfilePresenter.getInstance().getUid();
        // a female user (the profile the login stores carries no gender yet)
        GSProfile profile = new GSProfile();
        // A new GSProfile replaces the one login stored, so gender is the only field set on it;
        // every other field keeps its default.
        profile.gender = 2;
        ProfilePresenter.getInstance().getUser().profile = profile;
        // The card is added before the page loads, so the page's request for matching sees
        // something on offer.
        HallHandlers.addCard(900071, "阿明", 1, 26);

        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToSetting(app);
        Intent next = waitForStart(app);
        assertEquals(GSSettingVMActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GSSettingVMActivity> first = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup();
        View row = first.get().findViewById(R.id.cl_match);
        // The row's visibility depends on a server answer, so it is polled rather than read once.
        waitFor(() -> row.getVisibility() == View.VISIBLE);
        SwitchButton pair = first.get().findViewById(R.id.match_barSwitch);
        assertFalse(pair.isChecked());

        pair.performClick();
        waitFor(() -> UserHandlers.pairReceived(uid));
        String key = AppConfig.ConfigValues.INSTANCE.getPairReceived();
        // The local key is awaited after the server flag, because the rebuilt page is checked
        // without any wait.
        waitFor(() -> AppConfig.INSTANCE.getValue(key, false));
        // the city and fate-recommendation switches, turned on, are saved the same way
        first.get().findViewById(R.id.sb_city).performClick();
        first.get().findViewById(R.id.sb_fate_recommendation).performClick();
        // Both switches are awaited in one condition, so the wait ends only when the server holds
        // both flags.
        waitFor(() -> UserHandlers.cityVisible(uid) && UserHandlers.recommended(uid));
        assertTrue(UserHandlers.cityVisible(uid) && UserHandlers.recommended(uid));
        String city = AppConfig.ConfigValues.INSTANCE.getOpenCityVisible();
        String fate = AppConfig.ConfigValues.INSTANCE.getOpenFadeRecommendation();
        waitFor(() -> AppConfig.INSTANCE.getValue(city, false) && AppConfig.INSTANCE.getValue(fate, false));
        // The first page runs through pause, stop and destroy, so it is finished before the second
        // instance is created from the same intent.
        first.pause().stop().destroy();

        GSSettingVMActivity again = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup().get();
        // There is no wait here: the switch states must already be set when setup() returns.
        assertTrue(((SwitchButton) again.findViewById(R.id.match_barSwitch)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_city)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_fate_recommendation)).isChecked());
    }
}
