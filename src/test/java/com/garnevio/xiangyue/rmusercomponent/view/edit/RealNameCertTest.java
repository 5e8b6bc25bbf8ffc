/*
 * Walks real-name certification through three screens in one test: the cert list, the name and ID
 * check opened from its second row, and the completion guide. Each screen is opened by ARouter or
 * by a click and then taken over with TestLogins.openNext. Rows are read by adapter position
 * through rowText, which gives null for a row with no bound holder, so polling lambdas can call it
 * early. After the check closes, the list is paused and resumed, and the test waits for its row
 * status to change.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * Real-name certification: the cert list (/user/authentication) shows the three certs as not
 * submitted; the real-name row opens the name + ID check (/user/check_name_and_id), whose submit the
 * stand-in accepts; back on the list the real-name cert has passed, and the completion guide
 * (/user/guide_complete) counts it as done.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertTest extends WithBackend {

    @Test
    public void realNameCheckPassesAndTheListsShowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // Sets a nick and gender through a peer session for the same phone before the app login
        // below.
        String[] before = TestLogins.peerLogin("13800138661");
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + before[0] + "&sid=" + before[1] + "&nick=Bo&gender=1", "{}");
        TestLogins.loginByPhone("13800138661");
        FeatureSwitches.appStarted = true;

        // ARouter only starts the activity; openNext then builds it so the test can drive it.
        ARouter.getInstance().build("/user/authentication").navigation(app);
        ActivityController<ActivityAuthentication> certs = TestLogins.openNext(app, ActivityAuthentication.class);
        RecyclerView list = certs.get().findViewById(R.id.recyclerView);
        // The wait needs all three items and a bound holder at position 2, so rows 0 to 2 can be
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null, Duration.ofMillis(100));
        assertEquals("实名认证", rowText(list, 1, R.id.tv_authentication_base_txt));
        assertEquals("未提交", rowText(list, 1, R.id.tv_authentication_base_status));

        // Row 1 is the real-name row checked just above.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CheckNameAndIdActivity check = TestLogins.openNext(app, CheckNameAndIdActivity.class).get();
        ((EditText) check.findViewById(R.id.et_name)).setText("张三");
        ((EditText) check.findViewById(R.id.et_idNo)).setText("110101199003070011");
        // This view is the submit; the check activity finishes once the backend accepts it.
        check.findViewById(R.id.faceVerifyMid).performClick();
        waitFor(check::isFinishing, Duration.ofMillis(100));
        assertTrue("the check page closes after the stand-in accepted it", check.isFinishing());

        // Going through onPause and onResume gives the list its chance to show the new status,
        // which the next wait polls for.
        certs.pause().resume();
        waitFor(() -> "审核通过".equals(rowText(list, 1, R.id.tv_authentication_base_status)), Duration.ofMillis(100));
        assertEquals("审核通过", rowText(list, 1, R.id.tv_authentication_base_status));

        // The scene extra is passed as the string "1" and not as an int.
        ARouter.getInstance().build("/user/guide_complete").withString("scene", "1").navigation(app);
        GuideCompleteCardActivity guide = TestLogins.openNext(app, GuideCompleteCardActivity.class).get();
        RecyclerView features = guide.findViewById(R.id.rv_reson);
        waitFor(() -> features.getAdapter().getItemCount() == 6, Duration.ofMillis(100));
        // the card's window wraps its content: lay the whole list out to read every row
        features.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // After measuring at 720 wide with unlimited height, laying out at that full height binds
        // every row, so positions 4 and 5 have holders.
        features.layout(0, 0, 720, features.getMeasuredHeight());
        assertEquals("完成实名认证（ 已完成 ）", rowText(features, 5, R.id.tv_content));
        assertEquals("上传主页视频（ 未完成 ）", rowText(features, 4, R.id.tv_content));
    }

    /**
     * Returns null while the row at that position is not laid out. Because the callers compare
     * with the literal first, such a null gives false and never a NullPointerException.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
