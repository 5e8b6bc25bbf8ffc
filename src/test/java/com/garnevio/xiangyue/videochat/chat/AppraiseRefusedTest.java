/*
 * Logs in, marks the app started and routes through ARouter to the rating page with a call id the
 * backend does not hold. After the reason list loads, it picks the first reason and confirms. The
 * test then waits for the server's refusal toast and checks that the page has not finished.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.videochat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.FeatureSwitches;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The after-call rating refused by the server (a call it does not hold): the page shows the server's
 * message and stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraiseRefusedTest extends WithBackend {

    @Test
    public void refusedRatingShowsServerMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        TestLogins.loginByPhone("13800138231");
        // Set by hand because no splash runs in this test.
        FeatureSwitches.appStarted = true;
        ARouter.getInstance().build("/video_chat/video_appraise")
                .withString("url", "").withString("nick", "peer").withString("call_id", "no-such-call")
                .navigation(app);
        AppraiseActivity page = TestLogins.openNext(app, AppraiseActivity.class).get();
        RecyclerView reasons = page.findViewById(R.id.rv_reason);
        // The reasons load asynchronously; the test waits for all 4 before laying the list out.
        waitFor(() -> reasons.getAdapter().getItemCount() == 4);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) depends on this
        // call.
        TestLogins.layOut(reasons);
        reasons.getChildAt(0).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "通话不存在".equals(TestLogins.latestToastText()));
        assertEquals("通话不存在", TestLogins.latestToastText());
        // The page must stay open after a refusal so the user can rate again.
        assertFalse(page.isFinishing());
    }
}
