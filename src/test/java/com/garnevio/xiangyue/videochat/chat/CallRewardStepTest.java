/*
 * Replaces RxJava's computation scheduler with a TestScheduler, so the call timer advances only
 * when the test moves it. The test places a connected call and steps the clock up to the first
 * reward step and past it. The reward dialog must be absent at 59 s, present at 60 s, and closed 3
 * s later on the same clock.
 */
package com.garnevio.xiangyue.videochat.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garnevio.xiangyue.videochat.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import videochat.call.dialog.RewardDialog;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A reward step reached in a connected call: when the call timer comes to the first step's length
 * (60 s, from XIANGYUE_FINANCE_VIDEO_REWARD) the call screen shows the step's reward dialog, which plays
 * its animation (video_reward_diamond.svga) and closes when its 3-second countdown ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRewardStepTest extends CallScreenSetup {

    @After
    public void resetRx() {
        // Removes the scheduler handler installed by the test, so the TestScheduler does not
        // outlive it.
        RxJavaPlugins.reset();
    }

    @Test
    public void firstStepReachedShowsItsReward() throws Exception {
        TestScheduler clock = new TestScheduler();
        // This is installed before connectedCall, so timers the call screen later builds on the
        // computation scheduler run on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MixVideoChatActivity screen = connectedCall();
        View taskView = screen.findViewById(R.id.task_view);
        waitFor(() -> taskView.getVisibility() == View.VISIBLE);

        // One second short of the 60-second step: the timer reads 00:59 and no reward dialog may
        // show yet.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        waitFor(() -> "00:59".equals(((TextView) screen.findViewById(R.id.tv_time_count)).getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);

        // The 60th second reaches the first step's length, which is what opens the reward dialog.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("恭喜！时长达到1分钟\n奖励10金币", ((TextView) reward.findViewById(R.id.tv_reward_desc)).getText().toString());

        SVGAImageView animation = reward.findViewById(R.id.svgaView);
        // The animation loads after the dialog shows; an SVGADrawable on the view means it is in
        // place.
        waitFor(() -> animation.getDrawable() instanceof SVGADrawable);
        assertTrue(reward.isShowing());
        // The dialog's countdown runs on the same TestScheduler, so 3 simulated seconds are enough
        // to close it.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        waitFor(() -> !reward.isShowing());
        assertFalse(reward.isShowing());
    }
}
