/*
 * Opens another user's profile through SGJumpService.jumpToHomePage and checks three actions
 * against the backend in one test. Block is checked through my block list, report through the
 * report status and the disabled button, and the remark through UserMoreHandlers.REMARKS. The
 * report button starts enabled and is disabled only after a report with a chosen reason.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.app.AlertDialog;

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
import app.util.FeatureSwitches;
import stubs.backend.UserMoreHandlers;
import app.user.profile.WithBackend;

/**
 * Another user's profile beyond follow (GSHomePageVMActivityTest): "block" blocks the peer at the
 * stand-in (the block list holds it) and confirms; "report" with a chosen reason is recorded, after
 * which the report button is disabled by the report status; a remark is stored for the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class GSHomePageBlockReportTest extends WithBackend {

    @Test
    public void blockReportAndRemarkReachTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The peer logs in first, so that loginByPhone below leaves me as the app user.
        String[] peer = TestLogins.peerLogin("13800138351");
        long peerUid = Long.parseLong(peer[0]);
        UserProfile me = TestLogins.loginByPhone("13800138352");
        FeatureSwitches.appStarted = true;

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToHomePage(peerUid);
        // waitForStart returns the intent the jump started, which the test then builds itself.
        Intent next = waitForStart(app);
        assertNotNull(next);
        GSHomePageVMActivity page = Robolectric.buildActivity(GSHomePageVMActivity.class, next).setup().get();
        // The profile loads asynchronously; the buttons are read only after the user info is set.
        waitFor(() -> page.getUserInfo() != null);
        TextView report = page.findViewById(R.id.tv_report);
        // The button starts disabled, so the test waits for it to become enabled before asserting
        // "not reported yet".
        waitFor(report::isEnabled);
        assertTrue("not reported yet", report.isEnabled());

        // Clicking block brings up an AlertDialog, and the block list is read once that dialog
        // shows.
        page.findViewById(R.id.tv_block).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JsonArray blocked = TestLogins.post("XIANGYUE_USER_RELATION_BLOCK_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .getAsJsonArray("list");
        assertEquals(1, blocked.size());
        assertEquals(peerUid, blocked.get(0).getAsJsonObject().get("uid").getAsLong());
        // The dialog is dismissed so that the report's reason dialog becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        report.performClick();
        // Running the queued work brings up the reason dialog before it is cast.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 picks the first reason; no view is needed for the click.
        reasons.getListView().performItemClick(null, 0, 0);
        waitFor(() -> !report.isEnabled());
        assertFalse("reported: the report status disables the button", report.isEnabled());
        // The test expects status 2 for this pair once the report is recorded.
        assertEquals(2, TestLogins.post("XIANGYUE_USER_REPORT_STATUS?uid=" + me.uid + "&sid=" + me.sid
                + "&target_uid=" + peerUid, "{}").get("status").getAsInt());

        java.util.List<Integer> remarked = new java.util.ArrayList<>();
        // The observer is attached before changeRemark so that the answer is not missed.
        page.getViewModel().getRemarkLiveData().observeForever(remarked::add);
        page.getViewModel().changeRemark(peerUid, "老同学");
        waitFor(() -> !remarked.isEmpty());
        // The first emission is expected to be 0.
        assertEquals(Integer.valueOf(0), remarked.get(0));
        // REMARKS is keyed first by my uid and then by the peer's uid.
        assertEquals("老同学", UserMoreHandlers.REMARKS.get(me.uid).get(peerUid));
    }
}
