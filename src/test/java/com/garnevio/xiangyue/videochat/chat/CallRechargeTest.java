/*
 * Runs one connected call through CallScreenSetup.connectedCall and then checks the dialog the
 * call screen raises for a caller without coins. It polls Robolectric's latest-dialog record until
 * the recharge dialog appears, then waits for the coin-level rows to fill in. It ties the dialog
 * to the call the screen placed, and finally taps the recharge button to check the toast and
 * balance text that follow. Set-up and tear-down, including the long link and the login state,
 * come from the base class.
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
 * Recharge in a call: the caller has no coins, so at the first heartbeat the stand-in tells it
 * (xiangyue.pair.c.gt) and the call screen opens the in-call recharge dialog (FirstMinuteRechargeDialog)
 * with the coin levels.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRechargeTest extends CallScreenSetup {

    @Test
    public void coinsShortOpenTheInCallRechargeDialog() throws Exception {
        // the caller has no coins: at the first heartbeat the stand-in tells it (xiangyue.pair.c.gt)
        MixVideoChatActivity screen = connectedCall();
        // ShadowDialog.getLatestDialog reports only the most recently shown dialog, so the poll
        // waits until that dialog is the recharge dialog rather than any earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstMinuteRechargeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting again after the poll makes the test fail at this point, whatever waitFor does
        // when its condition never comes true.
        assertTrue(dialog instanceof FirstMinuteRechargeDialog);
        assertTrue(dialog.isShowing());
        // This container and the later ids come from the finance module's R class, not videochat's
        // R.
        ViewGroup levels = dialog.findViewById(com.garnevio.xiangyue.finance.R.id.rechargeItemContainer);
        // The rows are added after the dialog is shown, so their count is polled; four coin levels
        // are expected for this caller.
        waitFor(() -> levels.getChildCount() == 4);
        assertEquals(4, levels.getChildCount());
        // The screen's call id must equal the last call VideoChatHandlers recorded for the user,
        // so the dialog belongs to this call.
        assertEquals(screen.videoChatParams.getCallId(), VideoChatHandlers.lastCallOf(me));

        // paying a level there is answered unpaid
        dialog.findViewById(com.garnevio.xiangyue.finance.R.id.tvDoRecharge).performClick();
        // The outcome of the tap shows only as a toast, which is read through
        // TestLogins.latestToastText.
        waitFor(() -> "取消支付".equals(TestLogins.latestToastText()));
        assertEquals("余额：0金币", ((android.widget.TextView) dialog.findViewById(com.garnevio.xiangyue.finance.R.id.tv_video_icon)).getText().toString());
    }

}
