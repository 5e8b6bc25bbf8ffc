/*
 * Covers the device list on the profile-completion page and kicking a session from it. One phone
 * gets two sessions, from peerLogin and from the app's loginByPhone, and the page is opened
 * through SGJumpService and built from the intent it started. Its ll_devices rows are read as
 * TextViews. A click on the row starting with 其他设备 must leave only the 本机 row, and the peer
 * session's next request must then fail with 604.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;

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
 * Profile completion (/user/percent_userinfo_page): the account's online devices, one per session at
 * the stand-in; tapping the other device logs that session out and the list shrinks to this one.
 */
@RunWith(RobolectricTestRunner.class)
public class GSPerfectUserVMActivityTest extends WithBackend {

    @Test
    public void listsTheOnlineDevicesAndKicksTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // other holds the peer session's uid at [0] and session at [1]. That is the session the
        // page kicks, and the session used afterwards to prove it no longer works.
        String[] other = TestLogins.peerLogin("13800138651");
        TestLogins.loginByPhone("13800138651");
        FeatureSwitches.appStarted = true;

        SGJumpService jumpService = KoinJavaComponent.get(SGJumpService.class);
        jumpService.jumpToPercentUserInfoPage(app, null);
        // waitForStart without a class gives the next started intent, so its component is checked
        // before the page is built from it.
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(GSPerfectUserVMActivity.class.getName(), next.getComponent().getClassName());
        GSPerfectUserVMActivity page = Robolectric.buildActivity(GSPerfectUserVMActivity.class, next).setup().get();

        LinearLayout devices = page.findViewById(R.id.ll_devices);
        // Two rows means both sessions are listed, this device and the peer.
        waitFor(() -> devices.getChildCount() == 2);
        assertEquals(2, devices.getChildCount());
        TextView otherRow = null;
        // The loop keeps the last row whose text starts with 其他设备. With two rows and one of them
        // being this device, only one row can match.
        for (int i = 0; i < devices.getChildCount(); i++) {
            TextView row = (TextView) devices.getChildAt(i);
            if (row.getText().toString().startsWith("其他设备")) {
                otherRow = row;
            }
        }
        assertNotNull("the other session is listed", otherRow);
        otherRow.performClick();

        // The list is rebuilt after the kick and must settle at one row.
        waitFor(() -> devices.getChildCount() == 1);
        assertEquals(1, devices.getChildCount());
        assertTrue(((TextView) devices.getChildAt(0)).getText().toString().startsWith("本机"));
        // TestLogins.post reports a rejected request by throwing AssertionError, and the message
        // must carry the code 604. If the post succeeds, an IllegalStateException is thrown
        // instead; the catch does not take it, so the test fails.
        try {
            TestLogins.post("XIANGYUE_MY_PAGE_INFO_GET?uid=" + other[0] + "&sid=" + other[1], "{}");
            throw new IllegalStateException("the kicked session still works");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("604"));
        }
    }
}
