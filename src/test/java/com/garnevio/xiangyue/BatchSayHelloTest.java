/*
 * Sets up a man on the backend through a peer login, then logs in locally with the same number.
 * The test seeds two female hall cards and opens main. sendVoiceGreeting finds the floating button
 * in any attached window, checks the dialog lists the offered women, picks the second greeting and
 * sends it. The test then checks the countdown and that no window holds the button once the mine
 * tab is selected. tearDown resets the static state the stub backend and feature switches share
 * with other tests.
 */
package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.hallcomponent.dialog.SayHiChatDialog;
import stubs.backend.HallHandlers;
import stubs.backend.UserHandlers;

/**
 * The floating batch-greeting button on main's hall page: the server offers it to a man; it opens
 * the greeting dialog with the women the server's batch list offers; sending a greeting turns the
 * button into the cool-down countdown; the mine page has no button.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchSayHelloTest {
    /**
     * Kept in a field so tearDown can destroy main even when an assertion fails midway.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Null when the test fails before openMain returns.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        // CARDS is static, so clearing it keeps these two cards out of the next test's hall.
        HallHandlers.CARDS.clear();
        TestLogins.stopBackend();
    }

    @Test
    public void hallPageOffersTheButtonAndItsList() throws Exception {
        Application app = TestLogins.startBackend();
        // the man set up his profile on another device
        String[] other = peerLogin("13800138961");
        post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], "{\"gender\":1,\"nick\":\"Ming\"}");
        post("XIANGYUE_VOICE_SUBMIT?uid=" + other[0] + "&sid=" + other[1], "{\"audioInfo\":\"hi.aac\",\"duration\":3,\"note\":\"Hi\"}");
        // and passed the face certification the batch greeting asks for
        String ticket = post("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET?uid=" + other[0] + "&sid=" + other[1], "{}").get("order_no").getAsString();
        post("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2?uid=" + other[0] + "&sid=" + other[1], "{\"order_no\":\"" + ticket + "\"}");
        // Same number as peerLogin, so this login reaches the account prepared above.
        TestLogins.loginByPhone("13800138961");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "Ming";
        // Mirrors the server-side profile on the in-memory user, so code reading
        // ProfilePresenter's user sees the same gender and nick.
        ProfilePresenter.getInstance().getUser().profile = profile;
        // Two cards with gender 2; their count is the 2 passed to sendVoiceGreeting as the
        // expected number of avatars.
        HallHandlers.addCard(900021, "Yu", 2, 23);
        HallHandlers.addCard(900022, "Yue", 2, 27);
        UserHandlers.privacyVersion = 0;

        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        // The shadow window manager lists the views of every attached window, so the floating
        // button is found even outside the activity's content view.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        View button = sendVoiceGreeting(windows, 2);

        // the button turns into the cool-down countdown
        TextView countdown = button.getRootView().findViewById(R.id.tv_say_hi);
        // Waits for non-empty text because the countdown is filled in after the send; the
        // assertion below prints the actual text if the prefix differs.
        waitFor(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().length() > 0);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("批量打招呼\n"));

        // the button belongs to the hall and messages pages: the mine page has none
        main.findViewById(R.id.tab_mine).performClick();
        // Runs the main looper's pending work so the tab switch takes effect before the windows
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (View v : windows.getViews()) {
            // Presence alone counts here, visible or not, unlike the visibility check used when
            // looking for the button.
            shown |= v.findViewById(R.id.btn_say_hi) != null;
        }
        assertFalse("the button stays on the mine page", shown);
    }

    /** Waits for the batch-greeting button, opens its dialog (the women offered), sends the user's voice greeting. */
    private static View sendVoiceGreeting(ShadowWindowManagerImpl windows, int offered) throws Exception {
        // One-element array, since the lambda cannot assign a local variable.
        View[] button = new View[1];
        waitFor(() -> {
            for (View v : windows.getViews()) {
                View b = v.findViewById(R.id.btn_say_hi);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    // When several windows hold a visible button, the last one found is used.
                    button[0] = b;
                }
            }
            return button[0] != null;
        });
        assertNotNull("no batch-greeting button", button[0]);

        button[0].performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SayHiChatDialog);
        Dialog greet = ShadowDialog.getLatestDialog();
        assertTrue("no greeting dialog", greet instanceof SayHiChatDialog && greet.isShowing());
        RecyclerView avatars = greet.findViewById(R.id.rv_chat);
        // Each offered woman gives one avatar, so for the two seeded cards this is 2.
        assertEquals(offered, avatars.getAdapter().getItemCount());

        RecyclerView greetings = greet.findViewById(R.id.rv_greet);
        // The greeting list loads after the dialog opens; it must hold two entries before the
        // second one is picked.
        waitFor(() -> greetings.getAdapter().getItemCount() == 2);
        greet.findViewById(R.id.ll_say_hi_content).performClick();
        // RecyclerView creates no children until laid out, so getChildAt(1) would be null without
        // this layout pass.
        TestLogins.layOut(greet.getWindow().getDecorView());
        greetings.getChildAt(1).performClick();
        greet.findViewById(R.id.tv_say_hi).performClick();
        // Checked right after the click with no wait, so the dialog must close synchronously on
        // send.
        assertFalse("the greeting stays open", greet.isShowing());
        // Returned so the caller can find the countdown text in the button's root view.
        return button[0];
    }
}
