package com.garnevio.xiangyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.shownDialog;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.PortraitUploadDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;
import stubs.backend.UserHandlers;

/**
 * A user without a portrait gets main's portrait prompt; its "change account" asks to leave the
 * account, and confirming opens login with the user logged out and the uid kept as the one that left.
 */
@RunWith(RobolectricTestRunner.class)
public class MainChangeAccountTest extends WithBackend {

    @After
    public void tearDown() {
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void changeAccountFromThePortraitPromptLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138871");
        UserHandlers.privacyVersion = 0;

        TestLogins.openMain();
        waitFor(() -> shownDialog(PortraitUploadDialog.class) != null);
        shownDialog(PortraitUploadDialog.class).findViewById(R.id.tv_change_account).performClick();
        waitFor(() -> shownDialog(DoubleButtonDialog.class) != null);
        shownDialog(DoubleButtonDialog.class).getPositiveView().performClick();

        assertNotNull(TestLogins.waitForStart(app, GSLoginVMActivity.class));
        waitFor(() -> !ProfilePresenter.getInstance().isLogin());
        assertFalse(ProfilePresenter.getInstance().isLogin());
        // the login page asks why this uid left (its logout reason)
        assertEquals(me.uid, ((Number) AppConfig.INSTANCE.getCommonStore().get(AppConfig.ConfigValues.INSTANCE.getLogoutUid(), 0L)).longValue());
    }
}
