/*
 * Checks the label round trip between the profile editor and the label page. Before each test, the
 * account is given nick Bo and the app logs in. openEditor opens GSUserEditVMActivity through
 * SGJumpService.jumpToEditUserInfoPage, and tapping the first rv_my_label cell starts the label
 * page, built from the captured intent. pick taps a label inside one group's nested list. The
 * label page's result is handed to the editor by hand, and a second editor must show the saved
 * labels in the order they were picked.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import app.user.profile.WithBackend;

/**
 * Labels (GSLabelSettingActivtiy), opened from the profile editor's label row: two picked labels
 * are saved at the stand-in, handed back to the editor, kept through the editor's 完成 and shown when
 * the editor opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileLabelsTest extends WithBackend {

    /**
     * Set before each test in login and read by openEditor for its jump and for waitForStart.
     */
    private Application app;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] before = TestLogins.peerLogin("13800138631");
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + before[0] + "&sid=" + before[1] + "&nick=Bo&gender=1", "{}");
        TestLogins.loginByPhone("13800138631");
        FeatureSwitches.appStarted = true;
    }

    @Test
    public void pickedLabelsAreSavedAndShownInTheEditor() throws Exception {
        GSUserEditVMActivity edit = openEditor();
        RecyclerView myLabels = edit.findViewById(R.id.rv_my_label);
        waitFor(() -> myLabels.findViewHolderForAdapterPosition(0) != null);
        // With no labels yet, position 0 is the add cell; once two labels exist it sits after
        // them, at position 2. Tapping its root starts the label page.
        myLabels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item_lable_root).performClick();
        Intent labelIntent = waitForStart(app);
        assertEquals(GSLabelSettingActivtiy.class.getName(), labelIntent.getComponent().getClassName());

        GSLabelSettingActivtiy labels = Robolectric.buildActivity(GSLabelSettingActivtiy.class, labelIntent).setup().get();
        RecyclerView groups = labels.findViewById(R.id.rv_lable);
        // Three label groups must be loaded, and group 1 bound, before anything can be picked from
        // groups 0 and 1.
        waitFor(() -> groups.getAdapter().getItemCount() == 3 && groups.findViewHolderForAdapterPosition(1) != null);
        // Picks label 1 of group 0 and label 0 of group 1. These come back as 温柔 and 旅行, and the
        // counter reads 2 /20, with the space exactly as shown.
        pick(groups, 0, 1);
        pick(groups, 1, 0);
        assertEquals("2 /20", ((TextView) labels.findViewById(R.id.tv_my_lable_sum)).getText().toString());
        // include_tv_right saves the picked labels and finishes the page with RESULT_OK and a
        // result intent.
        labels.findViewById(R.id.include_tv_right).performClick();
        waitFor(labels::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        shadowOf(edit).receiveResult(labelIntent, Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        // The count 3 is two labels plus the add cell.
        assertEquals("two labels and the add cell", 3, myLabels.getAdapter().getItemCount());
        edit.findViewById(R.id.tv_complete).performClick();
        waitFor(edit::isFinishing);

        GSUserEditVMActivity again = openEditor();
        RecyclerView saved = again.findViewById(R.id.rv_my_label);
        // The reloaded editor must have both saved labels and the add cell, with position 1 bound,
        // before labelText reads positions 0 and 1.
        waitFor(() -> saved.getAdapter().getItemCount() == 3 && saved.findViewHolderForAdapterPosition(1) != null);
        assertEquals("温柔", labelText(saved, 0));
        assertEquals("旅行", labelText(saved, 1));
    }

    private GSUserEditVMActivity openEditor() throws InterruptedException {
        SGJumpService jumpService = KoinJavaComponent.get(SGJumpService.class);
        jumpService.jumpToEditUserInfoPage(app, false);
        Intent next = waitForStart(app);
        assertEquals(GSUserEditVMActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GSUserEditVMActivity.class, next).setup().get();
    }

    /** Taps label [child] of group [group] on the label page. */
    private static void pick(RecyclerView groups, int group, int child) throws InterruptedException {
        // the page re-binds every group after a pick; lay the list out again as the next frame would
        groups.measure(View.MeasureSpec.makeMeasureSpec(groups.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The list was measured at its own width and with no height limit, and laying it out at
        // that measured height gives every group a bound holder. Without this, the group looked up
        // next could be missing.
        groups.layout(groups.getLeft(), groups.getTop(), groups.getRight(), groups.getTop() + groups.getMeasuredHeight());
        // Each group holds its own nested rv_lable_list, and the chosen child there must be bound
        // before it is clicked.
        RecyclerView list = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.rv_lable_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(child) != null);
        list.findViewHolderForAdapterPosition(child).itemView.findViewById(R.id.cl_item_lable_root).performClick();
    }

    /**
     * The position must already be bound, which the wait before each call ensures. The text is
     * read from that holder's tv_item_lable.
     */
    private static String labelText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item_lable)).getText().toString();
    }
}
