package com.garnevio.xiangyue;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.TipsDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneVMActivity;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneViewModel;
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication;
import h.h0.a.l0.chat.ChatStateHolder;
import stubs.backend.UserHandlers;

/**
 * The batch-greeting button's refusals from the server: a man signed up by email has no phone, so
 * the list answers 30005 and the button asks him to bind one ("去绑定" opens the bind page); with a
 * phone bound but no face certification the list answers 30006 and the certification tip leads to
 * the certification page. The app lets the request go because its greeting gate has not read the
 * certification status yet (the area needs no real-name check, the mine page was not opened, and
 * main's own certification prompt was declined).
 */
@RunWith(RobolectricTestRunner.class)
public class BatchSayHelloErrorTest extends WithBackend {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        UserHandlers.privacyVersion = 1;
        ProfilePresenter.getInstance().clear();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void noPhoneBindsThenUncertifiedCertifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByEmail("greet@example.org");
        UserProfile me = ProfilePresenter.getInstance().getUser();
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + me.uid + "&sid=" + me.sid, "{\"gender\":1,\"nick\":\"Ming\"}");
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        profile.nick = "Ming";
        me.profile = profile;
        ChatStateHolder.INSTANCE.setRequestCode(0); // a fresh process: no certification status read yet
        UserHandlers.privacyVersion = 0;

        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        // main's own prompt for the uncertified user: declined
        waitFor(() -> TestLogins.shownDialog(TipsDialog.class) != null);
        TestLogins.shownDialog(TipsDialog.class).findViewById(R.id.tvNegative).performClick();
        View button = button(Shadow.extract(main.getWindowManager()));

        // 30005: no phone
        long firstTap = System.currentTimeMillis();
        button.performClick();
        waitFor(() -> TestLogins.shownDialog(DoubleButtonDialog.class) != null);
        Dialog bind = TestLogins.shownDialog(DoubleButtonDialog.class);
        assertEquals("请绑定手机号码", TestLogins.textIn(bind.findViewById(R.id.tvContent)));
        bind.findViewById(R.id.tvPositive).performClick();
        TestLogins.waitForStart(app, GSBindPhoneVMActivity.class);

        // the bind page's model binds a phone
        GSBindPhoneViewModel model = new GSBindPhoneViewModel();
        model.getCode("13900008231");
        waitFor(() -> Boolean.TRUE.equals(model.getCodeLiveData().getValue()));
        model.bindPhone("13900008231", UserHandlers.lastCode("13900008231"));
        waitFor(() -> Boolean.TRUE.equals(model.getBindPhoneResultLiveData().getValue()));

        // 30006: no face certification (the button takes one tap a second, timed on the wall clock)
        TestLogins.waitInRealTime(() -> System.currentTimeMillis() - firstTap >= 1000);
        button.performClick();
        waitFor(() -> TestLogins.shownDialog(TipsDialog.class) != null);
        Dialog tip = TestLogins.shownDialog(TipsDialog.class);
        assertEquals("请先完成用户认证", TestLogins.textIn(tip.findViewById(R.id.tvContent)));
        tip.findViewById(R.id.tvPositive).performClick();
        TestLogins.waitForStart(app, ActivityAuthentication.class);
    }

    /** Waits for the batch-greeting button on the hall page. */
    private static View button(ShadowWindowManagerImpl windows) throws Exception {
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
        return button[0];
    }
}
