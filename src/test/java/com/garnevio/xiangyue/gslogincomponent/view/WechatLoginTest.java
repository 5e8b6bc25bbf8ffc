/*
 * Checks that tapping WeChat login, after ticking the consent, on a Robolectric device without the
 * WeChat app shows the not-installed toast and leaves nobody logged in.
 */
package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import com.garnevio.xiangyue.R;

/**
 * The login page's WeChat login with the consent ticked: WeChat is not installed here, so the login
 * ends with WeChat's own answer shown and nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest extends WithBackend {

    @Test
    public void wechatLoginWithoutWechatSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // An earlier test may have left a user logged in, which would make the final isLogin check
        // meaningless.
        ProfilePresenter.getInstance().clear();

        GSLoginVMActivity page = Robolectric.buildActivity(GSLoginVMActivity.class).setup().get();
        // The consent box is ticked before the WeChat icon is tapped, which is the order the test
        // relies on.
        page.findViewById(R.id.tv_check).performClick();
        page.findViewById(R.id.iv_wx_icon).performClick();

        String notInstalled = app.getString(R.string.user_wx_not_installed);
        // The toast appears asynchronously, so the test polls the latest toast until it matches
        // the string resource.
        waitFor(() -> notInstalled.equals(TestLogins.latestToastText()));
        assertEquals(notInstalled, TestLogins.latestToastText());
        assertFalse(ProfilePresenter.getInstance().isLogin());
    }
}
