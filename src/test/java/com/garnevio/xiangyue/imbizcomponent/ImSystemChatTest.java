/*
 * Logs the user in and opens the main page on the messages tab. The test waits until that tab's
 * list has exactly one row and clicks it to open the new system chat page. The page's list is then
 * laid out on each poll until a row of the system-service item view appears. Finally, that row's
 * text and the page's title are checked.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.imbizcomponent.fragment.MsgCenterFragment;
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.serversystem.ItemOtherNewServerSystemModelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import longlink.LongLinkServer;

/**
 * The system chat (/im/system_chat_new, the official account 1028), opened from the messages tab's first
 * row: the account's notice from the server shows as a system-service row of the system chat's own
 * adapter (ImSystemChatAdapter), under the account's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSystemChatTest extends WithLink {

    @Test
    public void firstRowOpensTheSystemChatWithTheAccountsNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        TestLogins.loginWithIm(link, "13800138931");
        // The main page's controller goes into the field WithLink declares.
        controller = TestLogins.openMain();
        MsgCenterFragment tab = TestLogins.openTab(controller.get(), R.id.tab_message, MsgCenterFragment.class);
        RecyclerView rows = tab.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The row exists as a child view only after layout, so the list is laid out before the
        // click.
        TestLogins.layOut(rows);
        rows.getChildAt(0).performClick();

        ImNewSystemChatActivity page = TestLogins.openNext(app, ImNewSystemChatActivity.class).get();
        View chat = page.fragment.requireView();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // A one-element array lets the waitFor lambda hand out the row it found, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        waitFor(() -> (row[0] = noticeRow(list)) != null);
        View notice = row[0];
        assertEquals("欢迎加入，有问题可在这里联系我们", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("系统消息", ((TextView) chat.findViewById(R.id.titleTwo)).getText().toString());
    }

    /** The system-service row among the rows the list has made, or null. */
    private static View noticeRow(RecyclerView list) {
        // Laying out on each call lets rows for newly arrived data become children before the
        // scan.
        TestLogins.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ItemOtherNewServerSystemModelView) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
