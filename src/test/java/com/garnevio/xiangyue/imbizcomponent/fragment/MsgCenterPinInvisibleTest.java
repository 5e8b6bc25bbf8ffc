/*
 * Pins one conversation and hides from another through the long-press options sheet, then rebuilds
 * the main page to check both marks come back. Two peers each send one text, giving three rows
 * with the system conversation. The helpers `pinned` and `hidden` read the adapter's data by peer
 * uid. `options` lays out the list and long-presses the row to get the sheet. The activity is
 * destroyed between the two passes, so the second pass shows state read back again, not what is
 * held in memory.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.R;
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.MsgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import longlink.LongLinkServer;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;

/**
 * From the messages tab's options sheet: pin one conversation and hide from the other peer; after
 * the main page is opened again the pinned one is still pinned (offered "unpin") and the other still
 * shows the hidden mark, read back from the server (offered "stop hiding"), which shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterPinInvisibleTest extends WithLink {

    @Test
    public void pinAndHideStickAfterReopening() throws Exception {
        // Port 0 gives any free port, and `loginWithIm` returns my uid for the peers to write to.
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138611");
        String[] first = peerLogin("13800138612");
        String[] second = peerLogin("13800138613");
        // Two messages, sent apart in time, give two separate conversations.
        say(first, me, 1);
        say(second, me, 2);

        RecyclerView list = openMessagesTab();
        MsgAdapter adapter = (MsgAdapter) list.getAdapter();
        // Three rows: the system conversation plus the two peers.
        waitInRealTime(() -> adapter.getItemCount() == 3);
        assertEquals(3, adapter.getItemCount());

        // The pin option comes from the first peer's sheet and the hide option from the second
        // peer's sheet.
        options(list, first[0]).findViewById(R.id.tv_top).performClick();
        waitInRealTime(() -> pinned(adapter, first[0]));
        assertTrue(pinned(adapter, first[0]));
        options(list, second[0]).findViewById(R.id.tv_become_invisible).performClick();
        waitInRealTime(() -> hidden(adapter, second[0]));
        assertTrue(hidden(adapter, second[0]));

        // Tears down the first main activity, so the next `openMessagesTab` builds a fresh one
        // with a new adapter.
        controller.pause().stop().destroy();
        RecyclerView again = openMessagesTab();
        MsgAdapter reopened = (MsgAdapter) again.getAdapter();
        // All three conditions must hold together before the asserts, because the reloaded rows
        // and their marks can arrive at different times.
        waitInRealTime(() -> reopened.getItemCount() == 3 && pinned(reopened, first[0]) && hidden(reopened, second[0]));
        assertEquals(3, reopened.getItemCount());
        // Position 1 because row 0 is always the system conversation.
        assertEquals("the pinned one is the first row under the system conversation", 1, reopened.getPositionByUId(first[0]));
        assertTrue(pinned(reopened, first[0]) && !pinned(reopened, second[0]));
        Dialog pinnedOptions = options(again, first[0]);
        // The pinned row's sheet offers unpin.
        assertEquals("取消置顶", ((TextView) pinnedOptions.findViewById(R.id.tv_top)).getText().toString());
        pinnedOptions.dismiss();
        Dialog hiddenOptions = options(again, second[0]);
        // The hidden row shows its hide icon. The adapter position is used as a child index, which
        // needs all rows laid out on screen.
        assertEquals(View.VISIBLE, again.getChildAt(reopened.getPositionByUId(second[0]))
                .findViewById(R.id.iv_hide_state).getVisibility());
        assertEquals("置顶对话", ((TextView) hiddenOptions.findViewById(R.id.tv_top)).getText().toString());
        // The hidden row offers pin, as it is not pinned, and offers to stop hiding.
        assertEquals("取消在线对Ta隐身", ((TextView) hiddenOptions.findViewById(R.id.tv_become_invisible)).getText().toString());
        // that row shows itself to the peer again
        hiddenOptions.findViewById(R.id.tv_become_invisible).performClick();
        // Stopping the hide clears the flag on the row, and the test waits for that change.
        waitInRealTime(() -> !hidden(reopened, second[0]));
        assertFalse(hidden(reopened, second[0]));
    }

    /** The row of that peer is pinned: the pinned list (asked by the stored pinned ids) stamped it. */
    private static boolean pinned(MsgAdapter adapter, String peer) {
        // A negative position, meaning no row for that peer, counts as not pinned.
        int at = adapter.getPositionByUId(peer);
        // A non-zero top time is the pinned mark.
        return at >= 0 && adapter.getDataList().get(at).getTopTime() != 0;
    }

    /**
     * Same lookup as `pinned`, reading the row's invisible flag instead.
     */
    private static boolean hidden(MsgAdapter adapter, String peer) {
        int at = adapter.getPositionByUId(peer);
        return at >= 0 && adapter.getDataList().get(at).is_set_invisible();
    }

    /**
     * Opens main again each time and stores the controller, so the test can destroy that activity
     * later.
     */
    private RecyclerView openMessagesTab() {
        controller = TestLogins.openMain();
        return TestLogins.openTab(controller.get(), com.garnevio.xiangyue.R.id.tab_message, MsgCenterFragment.class)
                .requireView().findViewById(R.id.recyclerView);
    }

    /**
     * `seq` sets both the text suffix and the last argument of `peerSends`; the 20 ms pause keeps
     * the two sends apart.
     */
    private static void say(String[] peer, long me, int seq) throws Exception {
        TestLogins.peerSends(peer, me, 1, "hello " + seq, seq);
        Thread.sleep(20);
    }

    /** Long-presses the row and returns the options sheet it opens. */
    private static Dialog options(RecyclerView list, String peer) {
        // Laying out first makes the rows exist as children before one is picked by adapter
        // position.
        TestLogins.layOut(list);
        list.getChildAt(((MsgAdapter) list.getAdapter()).getPositionByUId(peer)).performLongClick();
        // Idling the main looper lets the long-press show its sheet before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(options), options.isShowing());
        return options;
    }
}
