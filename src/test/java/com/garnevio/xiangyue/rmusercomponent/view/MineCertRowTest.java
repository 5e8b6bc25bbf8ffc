package com.garnevio.xiangyue.rmusercomponent.view;

import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import h.h0.a.l0.chat.ChatStateHolder;
import app.user.profile.WithBackend;

/**
 * The Mine tab of a woman not yet certified (the stand-in's cert state): it offers the certification
 * row, not chat settings, and the row opens the cert list (/user/authentication).
 */
@RunWith(RobolectricTestRunner.class)
public class MineCertRowTest extends WithBackend {

    @Test
    public void uncertifiedWomanIsOfferedCertification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] before = TestLogins.peerLogin("13800138943");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + before[0] + "&sid=" + before[1], "{\"gender\":2}");
        TestLogins.loginByPhone("13800138943");

        MainActivity main = TestLogins.openMain().get();
        GSUserVMFragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        // the cert state came: the face check's status (not submitted) is held
        waitFor(() -> ChatStateHolder.INSTANCE.getRequestCode() == 1);
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.cl_user_authen).getVisibility());
        assertEquals(View.GONE, mine.requireView().findViewById(R.id.rl_chat_setting).getVisibility());
        mine.requireView().findViewById(R.id.cl_user_authen).performClick();
        assertEquals(ActivityAuthentication.class.getName(), waitForStart(app).getComponent().getClassName());
    }
}
