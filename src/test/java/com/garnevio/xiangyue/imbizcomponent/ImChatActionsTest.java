package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.activity.ImReportActivity;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import h.h0.a.q0.i.k4.model.text.ChatTextModel;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.DoubleButtonDialog;
import app.ui.dialog.ReportBlacklistDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import longlink.LongLinkServer;
import stubs.backend.UserHandlers;
import stubs.backend.UserMoreHandlers;
import app.user.profile.WithLink;

/**
 * The chat page's own actions, as the user reaches them on /im/chat: a text refused by the server shows
 * as failed and a tap on its error mark sends it again; the follow button follows and unfollows the
 * peer; the more menu edits the remark through the peer card, opens the report page (or takes a report
 * back) and blocks the peer after a confirm. Hiding from the peer (the menu's invisible row) marks the
 * peer card, and a chat opened again shows the mark and offers to stop hiding, as the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatActionsTest extends WithLink {

    @After
    public void tearDown() {
        UserHandlers.needCert = false;
    }

    @Test
    public void resendFollowRemarkReportBlockAndHideFromTheChatPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        long b = Long.parseLong(ImChatActivityTest.logInWithPeer(app, link)[0]);
        UserProfile me = ProfilePresenter.getInstance().getCurrentUserProfile();
        ActivityController<ImChatActivity> opened = ImChatActivityTest.open(app, b);
        ImChatActivity page = opened.get();
        ImChatFragment chat = page.fragment;
        waitFor(() -> page.findViewById(R.id.userCard).getVisibility() == View.VISIBLE
                && ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        // the server refuses the text (certification required): its row is marked failed
        UserHandlers.needCert = true;
        TextContent text = new TextContent();
        text.content = "again please";
        chat.getMessageSender().sendMessage(text);
        waitFor(() -> row(chat) != null && row(chat).getSendStatus() == 2);
        assertEquals(2, row(chat).getSendStatus());
        // certified now: a tap on the failed row's mark sends the same message again
        UserHandlers.needCert = false;
        RecyclerView list = page.findViewById(R.id.recyclerView);
        int position = chat.adapter.getItems().indexOf(row(chat));
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        ((ImMsgStatusView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.statusView))
                .getErrorView().performClick();
        waitFor(() -> row(chat).getMsgId() > 0);
        assertEquals(0, row(chat).getSendStatus());
        assertTrue(row(chat).getMsgId() > 0);
        assertEquals(1, chat.adapter.getItems().stream().filter(i -> i instanceof ChatTextModel
                && "again please".equals(((ChatTextModel) i).getText())).count());

        // follow, then unfollow
        TextView follow = page.findViewById(R.id.tv_follow);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        assertEquals(1, follows(me).size());
        assertEquals(b, follows(me).get(0).getAsJsonObject().get("uid").getAsLong());
        follow.performClick();
        waitFor(() -> "关注".contentEquals(follow.getText()));
        assertEquals(0, follows(me).size());

        // remark: the menu's remark row opens the card's editor
        Dialog menu = openMenu(page);
        TestLogins.tap(menu.findViewById(R.id.tv_remark));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != menu);
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(android.R.id.edit)).setText("老同学");
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "老同学".equals(UserMoreHandlers.REMARKS.getOrDefault(me.uid, java.util.Map.of()).get(b)));
        assertEquals("老同学", UserMoreHandlers.REMARKS.get(me.uid).get(b));

        // report: not reported yet, so the menu opens the report page for the peer
        openMenu(page).findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ImReportActivity.class.getName(), report.getComponent().getClassName());
        // reported (from the report page): the same row now takes the report back
        TestLogins.post("XIANGYUE_USER_REPORT?uid=" + me.uid + "&sid=" + me.sid + "&id=" + b + "&type_ids=1", "{}");
        Dialog reported = openMenu(page);
        assertEquals("撤销举报", ((TextView) reported.findViewById(R.id.tv_report)).getText().toString());
        reported.findViewById(R.id.tv_report).performClick();
        waitFor(() -> reportStatus(me, b) != 2);
        assertEquals(1, reportStatus(me, b));

        // block, after the confirm
        TestLogins.tap(openMenu(page).findViewById(R.id.tv_blacklist));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog);
        ((DoubleButtonDialog) ShadowDialog.getLatestDialog()).getPositiveView().performClick();
        waitFor(() -> blocked(me).size() == 1);
        assertEquals(b, blocked(me).get(0).getAsJsonObject().get("uid").getAsLong());

        // hide from the peer: the card is marked and the menu offers to stop hiding
        assertEquals(View.GONE, page.findViewById(R.id.iv_hide_state).getVisibility());
        Dialog visible = openMenu(page);
        assertEquals("在线对Ta隐身", ((TextView) visible.findViewById(R.id.tv_become_invisible)).getText().toString());
        visible.findViewById(R.id.tv_become_invisible).performClick();
        waitFor(() -> page.findViewById(R.id.iv_hide_state).getVisibility() == View.VISIBLE);
        assertEquals("取消在线对Ta隐身", ((TextView) openMenu(page).findViewById(R.id.tv_become_invisible)).getText().toString());
        opened.pause().stop().destroy();
        // the chat opened again shows it as the server holds it; stop hiding
        ImChatActivity again = ImChatActivityTest.open(app, b).get();
        waitFor(() -> again.findViewById(R.id.userCard).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_hide_state).getVisibility());
        Dialog hidden = openMenu(again);
        assertEquals("取消在线对Ta隐身", ((TextView) hidden.findViewById(R.id.tv_become_invisible)).getText().toString());
        hidden.findViewById(R.id.tv_become_invisible).performClick();
        waitFor(() -> again.findViewById(R.id.iv_hide_state).getVisibility() == View.GONE);
        assertEquals("在线对Ta隐身", ((TextView) openMenu(again).findViewById(R.id.tv_become_invisible)).getText().toString());
    }

    private static Dialog openMenu(ImChatActivity page) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.iv_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReportBlacklistDialog && ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportBlacklistDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static ChatTextModel row(ImChatFragment chat) {
        for (Object item : chat.adapter.getItems()) {
            if (item instanceof ChatTextModel && "again please".equals(((ChatTextModel) item).getText())) {
                return (ChatTextModel) item;
            }
        }
        return null;
    }

    private static JsonArray follows(UserProfile me) {
        return (JsonArray) ask(() -> TestLogins.post("XIANGYUE_USER_RELATION_LIST_FOLLOW?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("user_list"));
    }

    private static JsonArray blocked(UserProfile me) {
        return (JsonArray) ask(() -> TestLogins.post("XIANGYUE_USER_RELATION_BLOCK_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("list"));
    }

    private static int reportStatus(UserProfile me, long peer) {
        return (Integer) ask(() -> TestLogins.post("XIANGYUE_USER_REPORT_STATUS?uid=" + me.uid + "&sid=" + me.sid + "&target_uid=" + peer, "{}")
                .get("status").getAsInt());
    }

    private static Object ask(java.util.concurrent.Callable<Object> request) {
        try {
            return request.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
