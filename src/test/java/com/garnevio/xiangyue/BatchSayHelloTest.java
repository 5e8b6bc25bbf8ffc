package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import app.ui.dialog.TipsDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.hallcomponent.dialog.SayHiChatDialog;
import stubs.backend.BackendServer;
import stubs.backend.HallHandlers;
import stubs.backend.UserHandlers;

/**
 * The floating batch-greeting button on main's hall page: the server offers it to a man; asking
 * for the list while not certified (30006) leads to certification; once certified, the button
 * opens the greeting dialog with the women not greeted yet.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchSayHelloTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
        BackendServer.stop();
    }

    @Test
    public void uncertifiedIsSentToCertifyCertifiedGetsTheList() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // the man set up his profile on another device
        String[] other = peerLogin("13800138961");
        post("USER_PROFILE_UPDATE?uid=" + other[0] + "&sid=" + other[1], "{\"gender\":1,\"nick\":\"Ming\"}");
        TestLogins.loginByPhone("13800138961");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "Ming";
        ProfilePresenter.getInstance().getUser().profile = profile;
        HallHandlers.addCard(900021, "Yu", 2, 23);
        HallHandlers.addCard(900022, "Yue", 2, 27);
        UserHandlers.needCert = false;
        UserHandlers.privacyVersion = 0;
        FeatureSwitches.appStarted = true;

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        View[] button = new View[1];
        waitFor(() -> {
            for (View v : windows.getViews()) {
                View b = v.findViewById(R.id.btn_say_hi);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    button[0] = b;
                }
            }
            return button[0] != null;
        });
        assertNotNull("no batch-greeting button", button[0]);

        button[0].performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        Dialog certify = ShadowDialog.getLatestDialog();
        assertTrue("not certified: no prompt to certify", certify instanceof TipsDialog && certify.isShowing());
        assertEquals("请先完成用户认证", ((TextView) certify.findViewById(R.id.tvContent)).getText().toString());
        certify.dismiss();

        // certified (real person) on the other device; the button is throttled for a second
        post("XIANGYUE_CERT_VIDEO_SUBMIT?uid=" + other[0] + "&sid=" + other[1], "{}");
        Thread.sleep(1100);
        button[0].performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SayHiChatDialog);
        Dialog greet = ShadowDialog.getLatestDialog();
        assertTrue("no greeting dialog", greet instanceof SayHiChatDialog && greet.isShowing());
        RecyclerView avatars = greet.findViewById(R.id.rv_chat);
        assertEquals(2, avatars.getAdapter().getItemCount());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
