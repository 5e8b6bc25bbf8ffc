/*
 * Places a connected call and waits for the call screen's task view to become visible. It then
 * checks three things in order: the next-reward text, that the progress marker sits on the edge of
 * the bar's fill, and that tapping the view opens VideoTaskDialog with three steps. The marker
 * check is polled because the layout and the fill height settle after the view shows.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.RmApplication;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.commoncomponent.widget.VerticalProgressView;
import com.garnevio.xiangyue.videochat.R;
import com.garnevio.xiangyue.videochat.match.MatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import app.common.user.LongConnectionManager;
import app.crypto.rsa.RsaKeyStore;
import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.VideoChatHandlers;
import videochat.call.dialog.FirstMinuteRechargeDialog;
import videochat.call.dialog.VideoTaskDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

/**
 * The reward task bar of a connected call: the reward steps come from the stand-in
 * (XIANGYUE_FINANCE_VIDEO_REWARD), the bar shows the next reward, a tap lists every step (VideoTaskDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTaskBarTest extends CallScreenSetup {

    @Test
    public void rewardBarShowsTheNextStepAndListsThem() throws Exception {
        MixVideoChatActivity screen = connectedCall();
        View taskView = screen.findViewById(R.id.task_view);
        // The task view turns visible some time after the call connects, so its visibility is
        // polled before anything inside it is read.
        waitFor(() -> taskView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, taskView.getVisibility());
        // the caller's first step: 60 seconds for 10 coins
        assertEquals("获得10金币", ((TextView) taskView.findViewById(R.id.tv_num_desc)).getText().toString());

        // the marker rides on the top edge of the bar's fill
        VerticalProgressView bar = taskView.findViewById(R.id.task_progress);
        View marker = taskView.findViewById(R.id.iv_top);
        // bar.getHeight() > 0 waits until the bar has been laid out, so the positions are compared
        // after layout rather than at their initial values.
        waitFor(() -> bar.getHeight() > 0 && markerOffFill(bar, marker) < 1);
        assertTrue(markerOffFill(bar, marker) < 1);

        taskView.performClick();
        // The click opens the dialog, which is found through Robolectric's latest-dialog record.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoTaskDialog);
        Dialog steps = ShadowDialog.getLatestDialog();
        assertTrue(steps instanceof VideoTaskDialog);
        RecyclerView list = steps.findViewById(R.id.rv_task);
        // There are three rows, one for each reward step, including the 60-second step shown on
        // the bar.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** How far the marker's middle lies from the top edge of the bar's fill, in pixels. */
    private static float markerOffFill(VerticalProgressView bar, View marker) {
        // Adds the fill height to the bar's top and compares the sum with the marker's vertical
        // middle. For a bar at top 100 with fill height 40 and a marker at top 130 with height 20,
        // both values come to 140 and the offset is 0. Callers accept anything under 1 px, which
        // allows for rounding of the float middle.
        return Math.abs(bar.getTop() + bar.getCurProgressBarHeight() - (marker.getTop() + marker.getHeight() / 2f));
    }

}
