package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;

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
 * API, this user's visitor list, reached through the jump service, shows that visitor.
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
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getUserPageInfo(viewed.uid, 0, cont));
        TestLogins.loginByPhone("13800138241");
        FeatureSwitches.appStarted = true;

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToLookMeRecord();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        LookmeListActivity page = Robolectric.buildActivity(LookmeListActivity.class, next).setup().get();
        waitFor(() -> page.getList().size() == 1, Duration.ofMillis(50));
        assertEquals(1, page.getList().size());
        assertEquals(visitor.uid, page.getList().get(0).getPeer_info().getUid());
    }
}
