/*
 * Builds a visitor history on the backend, then opens the visitor page and checks its paging. The
 * viewed account's page is fetched once through GSUserApi by the first visitor. Twenty more
 * accounts each post a page-info request, which leaves the first visitor as the 21st newest. After
 * logging back in as the viewed account, the jump service's intent is replayed into a
 * LookmeListActivity. Its first page must hold 20 rows led by the last visitor, and a load-more
 * must add the first visitor as row 21, which is then scrolled to and laid out.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.user.profile.WithBackend;

/**
 * Who viewed me (/im/lookmeRecord): after another user opens this user's page through the app's user
 * API, this user's visitor list, reached through the jump service, shows that visitor; with more
 * visitors than a page (20), the latest come first and a load-more brings the next page after the cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class LookmeListActivityTest extends WithBackend {

    @Test
    public void visitorOfMyPageIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile viewed = TestLogins.loginByPhone("13800138241");
        UserProfile visitor = TestLogins.loginByPhone("13800138242");
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // runBlocking bridges Java to the suspend function: the lambda receives the continuation
        // and passes it as getUserPageInfo's last argument, and the call blocks until it returns.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getUserPageInfo(viewed.uid, 0, cont));
        String[] later = null;
        for (int i = 0; i < 20; i++) { // 20 later visitors: the first one is on the second page
            // peerLogin gives the uid at index 0 and the session id at index 1, used to post as
            // that account; the phone numbers run from …250 to …269.
            later = TestLogins.peerLogin("138001382" + (50 + i));
            TestLogins.post("XIANGYUE_USER_PAGE_INFO_GET?uid=" + later[0] + "&sid=" + later[1] + "&id=" + viewed.uid, "{}");
        }
        // Logging back in as the viewed account makes the list shown that account's visitors.
        TestLogins.loginByPhone("13800138241");
        FeatureSwitches.appStarted = true;

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToLookMeRecord();
        // The jump starts its page through the application, so the intent is looked for on the
        // application's shadow; peek leaves it there for getNextStartedActivity to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        LookmeListActivity page = Robolectric.buildActivity(LookmeListActivity.class, next).setup().get();
        waitFor(() -> page.getList().size() == 20, Duration.ofMillis(50));
        // The last account in the loop is the newest visitor and must lead the first page.
        assertEquals(Long.parseLong(later[0]), (long) page.getList().get(0).getPeer_info().getUid());

        SmartRefreshLayout smart = page.findViewById(R.id.smart);
        // Waiting for RefreshState.None lets the first load end before a load-more is asked for.
        waitFor(() -> smart.getState() == RefreshState.None, Duration.ofMillis(50));
        smart.autoLoadMore();
        waitFor(() -> page.getList().size() == 21, Duration.ofMillis(50));
        // Index 20 is the 21st row: the first visitor, older than all 20 on the first page.
        assertEquals(visitor.uid, page.getList().get(20).getPeer_info().getUid());
        RecyclerView rows = page.findViewById(R.id.rv_video_record);
        // scrollToPosition takes effect on the next layout, so layOut runs a pass before the view
        // holder is looked up.
        rows.scrollToPosition(20);
        TestLogins.layOut(rows);
        assertNotNull("the next page's row is not shown", rows.findViewHolderForAdapterPosition(20));
    }
}
