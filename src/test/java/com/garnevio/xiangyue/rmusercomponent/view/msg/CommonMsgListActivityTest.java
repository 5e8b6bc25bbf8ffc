package com.garnevio.xiangyue.rmusercomponent.view.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;

/**
 * Greeting texts (/user/commonmsg, opened through SGJumpService.jumpToCommonMsg): the page starts
 * empty; a text added through its dialog (the add button tapped where it is drawn) is stored at the stand-in and comes back in the reloaded
 * list as under review; deleting the row (its delete tapped where it is drawn) removes it at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMsgListActivityTest extends WithBackend {

    @Test
    public void addedTextIsListedThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserProfile me = TestLogins.loginStarted(app, "13800138341");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToCommonMsg(from);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        CommonMsgListActivity page = Robolectric.buildActivity(CommonMsgListActivity.class, next).setup().get();
        View empty = page.findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        tap(page.findViewById(R.id.tv_add_common_msg));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("  你好呀，交个朋友吧 ");
        add.findViewById(R.id.tv_confirm).performClick();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("你好呀，交个朋友吧", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("under review", View.VISIBLE, row.findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        JsonArray stored = TestLogins.post("XIANGYUE_TEXT_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("textList");
        assertEquals(1, stored.size());

        tap(row.findViewById(R.id.tv_delete));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, TestLogins.post("XIANGYUE_TEXT_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .getAsJsonArray("textList").size());
    }

    /** A finger's tap at the middle of the view as it is drawn on a 720 x 1280 screen. */
    private static void tap(View view) {
        TestLogins.layOut(view.getRootView());
        TestLogins.tap(view);
    }
}
