package com.garnevio.xiangyue.rmusercomponent.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.repository.source.api.TaskModel;
import com.garnevio.xiangyue.repository.source.api.TaskRewardInfo;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sign.adapter.TaskAdapter;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * The task centre (/user/female_task, opened through SGJumpService.jumpToTask): after the user follows
 * someone, the "follow" task is claimable; claiming it reaches the stand-in, which credits its gold
 * (the wallet shows it), and the reloaded list shows the task done; a task whose reward names no coin kind
 * shows its title alone, and one without an amount text shows no amount.
 */
@RunWith(RobolectricTestRunner.class)
public class GSTaskActivityTest extends WithBackend {

    @Test
    public void claimingADoneTaskCreditsItsGold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile peer = TestLogins.loginByPhone("13800138301");
        UserProfile me = TestLogins.loginByPhone("13800138302");
        TestLogins.post("XIANGYUE_USER_RELATION_FOLLOW?uid=" + me.uid + "&sid=" + me.sid + "&target_uid=" + peer.uid, "{}");
        FeatureSwitches.appStarted = true;

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToTask();
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(GSTaskActivity.class.getName(), next.getComponent().getClassName());
        GSTaskActivity page = Robolectric.buildActivity(GSTaskActivity.class, next).setup().get();

        RecyclerView tabs = page.findViewById(R.id.rv_fragment);
        waitFor(() -> taskButton(tabs, 2) != null);
        TextView follow = taskButton(tabs, 2);
        assertEquals("领取", follow.getText().toString());
        assertEquals("去完成", taskButton(tabs, 0).getText().toString());

        follow.performClick();
        waitFor(() -> taskButton(tabs, 2) != null && "已完成".equals(taskButton(tabs, 2).getText().toString()));
        assertEquals("已完成", taskButton(tabs, 2).getText().toString());
        assertEquals(10, TestLogins.post("XIANGYUE_FINANCE_WALLET_INFO_GET?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .get("gold").getAsInt());

        // a task whose reward names no coin kind shows its title alone (the title is re-tied to the row)
        RecyclerView tasks = tabs.getChildAt(0).findViewById(R.id.rv_task_tab);
        ((TaskAdapter) tasks.getAdapter()).add(new TaskModel("task_plain", "", "每日登录", new TaskRewardInfo(5, "+5", null), 0, ""));
        assertEquals("去完成", taskButton(tabs, 3).getText().toString());
        View row = tasks.getLayoutManager().findViewByPosition(3);
        assertEquals("每日登录", ((TextView) row.findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_task_child_title).getVisibility());

        // a reward without an amount text shows an empty amount
        ((TaskAdapter) tasks.getAdapter()).add(new TaskModel("task_bare", "", "每日分享", new TaskRewardInfo(5, null, "金币"), 0, ""));
        assertEquals("去完成", taskButton(tabs, 4).getText().toString());
        assertEquals("", ((TextView) tasks.getLayoutManager().findViewByPosition(4).findViewById(R.id.tv_task_money)).getText().toString());
    }

    /** The go/claim button of the position-th task of the first group, once its rows are laid out. */
    private static TextView taskButton(RecyclerView tabs, int position) {
        if (tabs.getChildCount() == 0) {
            return null;
        }
        RecyclerView tasks = tabs.getChildAt(0).findViewById(R.id.rv_task_tab);
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tasks.layout(0, 0, 1080, tasks.getMeasuredHeight());
        View row = tasks.getLayoutManager() == null ? null : tasks.getLayoutManager().findViewByPosition(position);
        return row == null ? null : row.findViewById(R.id.tv_task_go);
    }
}
