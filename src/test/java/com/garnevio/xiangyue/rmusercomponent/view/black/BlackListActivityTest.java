/*
 * One user is blocked through GSUserApi after a second user logs in. The block list is then opened
 * through SGJumpService, and the activity is built from the intent that service started. The test
 * checks the single row's uid text, taps remove, confirms in the dialog and waits for the adapter
 * to empty. It then builds a second activity from the same intent to show that a fresh load from
 * the backend is empty too.
 */
package com.garnevio.xiangyue.rmusercomponent.view.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.user.profile.WithBackend;

/**
 * The block list (/user/black_list, opened through SGJumpService.jumpToBlackList): the user blocked
 * through the app's user API is listed with its uid; "remove" and its confirm dialog unblock it at the
 * stand-in, the row goes and a fresh load of the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest extends WithBackend {

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The first user is only the block target; everything after the second login runs with
        // that user logged in.
        UserProfile blocked = TestLogins.loginByPhone("13800138311");
        TestLogins.loginByPhone("13800138312");
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // addBlackList is a Kotlin suspend function, so Java calls it through runBlocking with the
        // continuation as its last argument; the block is stored before the page loads.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> api.addBlackList(blocked.uid, cont));
        FeatureSwitches.appStarted = true;

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToBlackList();
        // The intent fired by the jump service is kept and used to build both activities.
        Intent next = waitForStart(app);
        assertNotNull(next);
        BlackListActivity page = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        // The child count is also checked so that the row is laid out, not only counted, and
        // getChildAt(0) below finds a view.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("UID:" + blocked.uid, ((TextView) row.findViewById(R.id.tv_uid)).getText().toString());

        row.findViewById(R.id.tv_remove).performClick();
        // Idling the main looper lets the dialog opened by the click show before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button is looked up through the app module's R class, not this component's.
        confirm.findViewById(com.garnevio.xiangyue.R.id.tvPositive).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        // A new activity loads the list again, so an empty result shows the unblock reached the
        // backend and did not just remove the row from the adapter.
        BlackListActivity again = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        waitFor(() -> again.findViewById(R.id.emptyView) != null);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }
}
