/*
 * Prepares one account with a profile, a submitted voice greeting and a completed certification,
 * and logs in as it. It seeds one hall card, sets the privacy version to 0 and opens the main
 * activity. From the hall's visible say-hi button it reaches the greeting dialog, opens its
 * greeting list and taps the add row. On the settings page it taps the picture row, the video row
 * and the back control. tearDown undoes the shared static state, so later tests start from
 * defaults.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.hallcomponent.dialog.SayHiChatDialog;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture.GSUserChatPictureActivity;
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.video.GSUserChatVideoAcitivity;
import stubs.backend.HallHandlers;
import stubs.backend.UserHandlers;

/**
 * The greeting dialog's add-greeting row (hall page, batch greeting) opens the greeting settings
 * (/user/say_hi_setting), whose picture and video rows open those materials' pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SayHiSettingActivityTest extends WithBackend {
    /**
     * Kept in a field so tearDown can pause, stop and destroy the main activity even if the test
     * fails partway.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller is still null when the test fails before openMain returns.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // These statics outlive a single test. The switch goes back to false, the seeded cards are
        // cleared, the privacy version returns to 1 and the in-memory profile is cleared.
        FeatureSwitches.appStarted = false;
        HallHandlers.CARDS.clear();
        UserHandlers.privacyVersion = 1;
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void addGreetingRowOpensTheSettingsAndItsMaterialPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // peerLogin and the later loginByPhone use the same number, so the profile, voice and
        // certification set through this uid and session belong to the account the app then logs
        // in as.
        String[] other = TestLogins.peerLogin("13800138971");
        post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], "{\"gender\":1,\"nick\":\"Ming\"}");
        post("XIANGYUE_VOICE_SUBMIT?uid=" + other[0] + "&sid=" + other[1], "{\"audioInfo\":\"hi.aac\",\"duration\":3,\"note\":\"Hi\"}");
        // and passed the face certification the batch greeting asks for
        String ticket = post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET?uid=" + other[0] + "&sid=" + other[1], "{}").get("order_no").getAsString();
        // The order number from the ticket request is sent back to the check request, completing
        // this account's certification.
        post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2?uid=" + other[0] + "&sid=" + other[1], "{\"order_no\":\"" + ticket + "\"}");
        TestLogins.loginByPhone("13800138971");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "Ming";
        // The in-memory profile is set to match what was posted above: gender 1 and the same nick.
        ProfilePresenter.getInstance().getUser().profile = profile;
        // One card is seeded for the hall; tearDown clears CARDS again.
        HallHandlers.addCard(900031, "Yu", 2, 23);
        UserHandlers.privacyVersion = 0;

        controller = TestLogins.openMain();
        // The say-hi button is searched for in every window the shadow window manager holds, not
        // only the activity's content view.
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getWindowManager());
        // A one-element array lets the polling lambda store the found view, since a lambda cannot
        // assign a local variable; the last visible match wins.
        View[] button = new View[1];
        waitFor(() -> {
            for (View v : windows.getViews()) {
                View b = v.findViewById(com.garnevio.xiangyue.R.id.btn_say_hi);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    button[0] = b;
                }
            }
            return button[0] != null;
        });
        button[0].performClick();
        // The instanceof check also rejects any earlier dialog, so the poll waits until the
        // greeting dialog itself is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SayHiChatDialog);
        Dialog greet = ShadowDialog.getLatestDialog();
        RecyclerView greetings = greet.findViewById(com.garnevio.xiangyue.R.id.rv_greet);
        waitFor(() -> greetings.getAdapter().getItemCount() == 2);
        greet.findViewById(com.garnevio.xiangyue.R.id.ll_say_hi_content).performClick();
        // Laying out the decor view gives the greeting list its children, so getChildAt(0) is a
        // real row rather than null.
        TestLogins.layOut(greet.getWindow().getDecorView());
        greetings.getChildAt(0).performClick();

        SayHiSettingActivity page = TestLogins.openNext(app, SayHiSettingActivity.class).get();
        assertEquals("打招呼设置", ((TextView) page.findViewById(R.id.include_tv_title)).getText().toString());
        page.findViewById(R.id.tv_say_hi_pic).performClick();
        // Each row click is followed by its own wait for the matching class, so the picture start
        // and the video start are checked in order.
        TestLogins.waitForStart(app, GSUserChatPictureActivity.class);
        page.findViewById(R.id.tv_say_hi_video).performClick();
        TestLogins.waitForStart(app, GSUserChatVideoAcitivity.class);

        // the title row's back control shows where a finger can tap it, and closes the page
        TestLogins.tap(page.findViewById(R.id.include_iv_back));
        // isFinishing is true only if the tap on the back control reached it and it called finish
        // on the page.
        assertTrue(page.isFinishing());
    }
}
