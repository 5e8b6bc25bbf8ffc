/*
 * Logs in and posts 21 moments under the user's own uid and session. It then navigates to the
 * my-moments route and builds the started activity from the captured intent. Finally it checks
 * that a load-more takes the list from 20 to 21 rows, all with distinct moment ids.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.repository.source.api.MicroBlog;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;

/**
 * My moments (/user/my_microblog) a page (20) at a time: with 21 of the user's moments at the
 * stand-in, the list shows 20, and a load-more brings the 21st after them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMicroblogPagingTest extends WithBackend {

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138273");
        for (int i = 0; i < 21; i++) {
            TestLogins.post("XIANGYUE_USER_ADD_MOMENT?uid=" + me.uid + "&sid=" + me.sid, "{\"content\":\"动态" + i + "\"}");
        }
        // appStarted is a static switch set before navigation, and nothing in this test resets it.
        FeatureSwitches.appStarted = true;

        ARouter.getInstance().build("/user/my_microblog").navigation(app);
        // Robolectric does not create the activity that navigation starts; waitForStart yields the
        // started intent, so the activity is built from exactly what the route produced.
        MyMicroblogVMActivity page = Robolectric.buildActivity(MyMicroblogVMActivity.class, waitForStart(app)).setup().get();
        waitFor(() -> page.getList().size() == 20);
        SmartRefreshLayout smart = page.findViewById(R.id.smart);
        // Waiting for RefreshState.None makes the load-more a separate request after the first
        // page, not one overlapping it.
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> page.getList().size() == 21, Duration.ofMillis(50));
        // Counting distinct ids guards against the second page repeating a first-page row, which
        // would still give 21 rows but only 20 ids.
        Set<String> ids = new HashSet<>();
        for (MicroBlog row : page.getList()) {
            ids.add(row.getMoment_id());
        }
        assertEquals(21, ids.size());
    }
}
