/*
 * Makes the account male both at the backend (USER_PROFILE_UPDATE with gender 1) and in
 * ProfilePresenter's cached user. It then opens the Mine tab and reads the sign-in card from
 * GSUserVMFragment's view. The test waits for the card's sign label and clicks it. It then waits
 * for the signed label and asks the backend wallet how much gold was credited.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;

/**
 * The daily sign-in card of the Mine tab (a male user's): day 1 is open; signing in reaches the
 * stand-in, which credits the day's gold once, and the reloaded card shows the day signed.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSignInTest extends WithBackend {

    @Test
    public void signingInCreditsTheFirstDaysGold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138371");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + me.uid + "&sid=" + me.sid, "{\"gender\":1}");
        // The cached user's profile becomes a new GSProfile holding only gender 1, matching what
        // the server was told.
        GSProfile profile = new GSProfile();
        profile.gender = 1;
        ProfilePresenter.getInstance().getUser().profile = profile;

        MainActivity main = TestLogins.openMain().get();
        // openTab returns the Mine tab's fragment as GSUserVMFragment, and the non-null check
        // guards the view reads below.
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        assertTrue(mine != null);
        View card = mine.requireView();
        TextView sign = card.findViewById(R.id.tv_sign_me);
        TextView signed = card.findViewById(R.id.tv_signed_num);
        // The card fills in asynchronously, so the label is polled before its enabled state and
        // the day count are read.
        waitFor(() -> "签到".equals(sign.getText().toString()));
        assertTrue("day 1 is open", sign.isEnabled());
        // A count of 0 means no day is signed yet.
        assertEquals("0", signed.getText().toString());

        sign.performClick();
        waitFor(() -> "已签到".equals(sign.getText().toString()));
        // After the click the button turns off and the count moves from 0 to 1.
        assertFalse(sign.isEnabled());
        assertEquals("1", signed.getText().toString());
        // A fresh account has no gold, so 5 is the whole credit of one sign-in on day 1.
        assertEquals(5, TestLogins.post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .get("gold").getAsInt());
    }
}
