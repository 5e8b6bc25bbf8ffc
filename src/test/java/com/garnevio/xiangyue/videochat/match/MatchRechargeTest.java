/*
 * Logs in a user who never recharged, taps match and follows the refusal to its end: the page
 * starts RechargeActivity with a source extra, shows a toast, the user has no open ask, and the
 * match button ends up clickable again with the cancel button hidden. The set-up method runs
 * before the test, so the login and the page both talk to the backend with the SDKs already
 * started.
 */
package com.garnevio.xiangyue.videochat.match;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.finance.RechargeActivity;
import com.garnevio.xiangyue.videochat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.VideoChatHandlers;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A random match (/matching/home) asked with too few coins for a minute of the matched call: the stand-in
 * refuses the ask with 40007, the page tells why and sends the user to recharge, and no ask stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRechargeTest extends WithBackend {

    @Before
    public void setUp() throws Exception {
        // Points the app at the backend and starts the SDKs before any login, using the same
        // consent call the other match tests make.
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        ((RmApplication) app).initSdk(true);
    }

    @Test
    public void askWithoutCoinsGoesToRecharge() throws Exception {
        // This user gets no recharge, unlike the users of MatchedCallTest, so the ask lacks the
        // coins for a minute.
        long uid = TestLogins.loginByPhone("13800138023").uid;
        MatchActivity page = Robolectric.buildActivity(MatchActivity.class).setup().get();

        page.findViewById(R.id.iv_match).performClick();
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent it returns and a second call would not give
        // it back.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(RechargeActivity.class.getName(), opened[0].getComponent().getClassName());
        // The default of 0 only comes back when the extra is missing, so a missing extra fails
        // this check.
        assertEquals(8, opened[0].getIntExtra("key_recharge_from", 0));
        assertEquals("金币不足，请先充值", TestLogins.latestToastText());
        assertNull(VideoChatHandlers.openAsk(uid));
        // The cancel button is hidden after the refusal is handled, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> page.findViewById(R.id.tv_cancle).getVisibility() == View.GONE);
        assertTrue(page.findViewById(R.id.iv_match).isClickable());
    }
}
