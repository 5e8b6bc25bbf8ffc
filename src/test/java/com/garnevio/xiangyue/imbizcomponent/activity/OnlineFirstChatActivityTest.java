/*
 * Logs one account in, logs a second account in from the backend side so that it counts as just
 * come online, and opens the online-notice page through the jump service. The started intent is
 * replayed into an OnlineFirstChatActivity. Its list must hold one entry with one user, the peer,
 * and its title text must match. Tapping the title row's back control must finish the page.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * Online notifications (/im/onlie_first_chat): a user who has just logged in on another device is
 * listed, under the notice's title, on the page the jump service opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFirstChatActivityTest extends WithBackend {

    @Test
    public void userWhoCameOnlineIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138251");
        // Only the peer's uid, parsed to a long, is needed to match the listed user; the session
        // id at index 1 is unused.
        long peer = Long.parseLong(TestLogins.peerLogin("13800138252")[0]);
        FeatureSwitches.appStarted = true;

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToOnlineFirstChat();
        // Polls every 50 ms until the jump's intent reaches the application's shadow, where the
        // jump service starts its pages.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        OnlineFirstChatActivity page = Robolectric.buildActivity(OnlineFirstChatActivity.class, next).setup().get();
        // The list is filled after a server call, so waiting on its size keeps it from being read
        // while still empty.
        waitFor(() -> page.getList().size() == 1, Duration.ofMillis(50));
        assertEquals(1, page.getList().size());
        // Each list entry groups users under getUser_infos, so both the entry count and the user
        // count are checked.
        assertEquals(1, page.getList().get(0).getUser_infos().size());
        assertEquals(peer, page.getList().get(0).getUser_infos().get(0).getUid());
        // The title is compared exactly, so any change to this text breaks the assertion.
        assertEquals("刚刚上线", ((TextView) page.findViewById(R.id.tv_online_title)).getText().toString());

        // the title row's back control shows where a finger can tap it, and closes the page
        TestLogins.tap(page.findViewById(R.id.include_iv_back));
        assertTrue(page.isFinishing());
    }
}
