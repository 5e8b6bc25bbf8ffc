package com.garnevio.xiangyue.rmusercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;

/**
 * The Mine tab of MainActivity (GSUserVMFragment, built from its class name) shows the logged-in
 * user's id from the page info the backend stand-in returns; a man is offered no certification row
 * (checkCert shows it only to a woman not yet certified).
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserVMFragmentTest extends WithBackend {

    @Test
    public void mineTabShowsTheUserFromTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] before = TestLogins.peerLogin("13800138201");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + before[0] + "&sid=" + before[1], "{\"gender\":1}");
        UserProfile me = TestLogins.loginByPhone("13800138201");
        assertTrue(me.uid > 0);

        MainActivity main = TestLogins.openMain().get();
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        assertTrue("the mine tab is a GSUserVMFragment", mine != null && mine.isVisible());

        TextView id = mine.requireView().findViewById(R.id.user_tv_id);
        waitFor(() -> id.getText().toString().contains(String.valueOf(me.uid)));
        assertEquals(main.getString(R.string.id_format, String.valueOf(me.uid)), id.getText().toString());
        assertNotEquals(View.VISIBLE, mine.requireView().findViewById(R.id.cl_user_authen).getVisibility());
    }
}
