/*
 * Starts a long-link server and logs the user in over it. Two peers get nicknames and each sends
 * the user a text, then the main page and the un-replied list are opened. The row named Mei is
 * found by name, so the test does not depend on row order, and clicked. Its intent is replayed
 * into an ImChatActivity, where a text is sent through the fragment's message sender. Stopping the
 * list first and restarting it afterwards makes it load again, and only Lan must remain. The list,
 * the main page and the Koin context are torn down after the test.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;
import static com.garnevio.xiangyue.imbizcomponent.activity.UnRepeatListActivityTest.nameIn;
import static com.garnevio.xiangyue.imbizcomponent.activity.UnRepeatListActivityTest.openList;
import static com.garnevio.xiangyue.imbizcomponent.activity.UnRepeatListActivityTest.peerSays;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent;
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel;
import longlink.LongLinkServer;
import stubs.backend.ImHandlers;

/**
 * The un-replied list's rule: a conversation is listed while the peer's last message has no answer. Two
 * peers wait for an answer; the user answers one on the chat page opened from its row; back on the list
 * only the other is left.
 */
@RunWith(RobolectricTestRunner.class)
public class UnRepeatListAnswerTest extends WithLink {

    /**
     * Kept in a field so closePage can destroy the list even when an assertion fails partway
     * through.
     */
    private ActivityController<UnRepeatListActivity> page;

    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // controller comes from WithLink and holds the main page; setting it to null after
        // destroying it makes a later null check skip it.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // stopKoin drops the global Koin context; Koin refuses a second start while one is already
        // running.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aConversationLeavesTheListOnceTheUserAnswers() throws Exception {
        // start(0) binds a free port, and ImHandlers.longLink hands the backend handlers this same
        // server to push messages over.
        link = new LongLinkServer().start(0);
        ImHandlers.longLink = link;
        Application app = RuntimeEnvironment.getApplication();
        long me = TestLogins.loginWithLink(link, "13800138311");
        String[] mei = peerLogin("13800138312");
        post("XIANGYUE_USER_NICK?uid=" + mei[0] + "&sid=" + mei[1] + "&nick=Mei", "{}");
        String[] lan = peerLogin("13800138313");
        post("XIANGYUE_USER_NICK?uid=" + lan[0] + "&sid=" + lan[1] + "&nick=Lan", "{}");
        // The last argument is the message's seq_id; the two peers send with different values, 3
        // and 4.
        peerSays(mei, me, "are you there?", 3);
        peerSays(lan, me, "hello", 4);

        controller = TestLogins.openMain();
        page = openList(app);
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out child count must reach 2, so both rows exist as
        // views before either is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // If row 0 is not Mei, row 1 is taken; the next assertion confirms the chosen row really
        // is Mei.
        View meiRow = "Mei".equals(nameIn(list.getChildAt(0))) ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals("Mei", nameIn(meiRow));
        meiRow.performClick();
        Intent open = waitForStart(app);
        // The list is paused and stopped as it would be behind the chat, so the later restart
        // takes it through its restart, start and resume steps.
        page.pause().stop();
        ActivityController<ImChatActivity> chatPage = Robolectric.buildActivity(ImChatActivity.class, open).setup();
        ImChatFragment chat = chatPage.get().fragment;
        // Sending waits until the fragment's message list has a value.
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);
        TextContent text = new TextContent();
        text.content = "yes, here";
        chat.getMessageSender().sendMessage(text);
        // The text being shown is not enough: the item must also carry a msg id above 0 before the
        // chat is closed.
        waitFor(() -> chat.adapter.getItems().stream().anyMatch(item -> item instanceof BaseImChatTextModel
                && "yes, here".equals(((BaseImChatTextModel) item).getText()) && ((BaseImChatTextModel) item).getMsgId() > 0));
        chatPage.pause().stop().destroy();

        // restart().resume() brings the stopped list back to the front.
        page.restart().resume();
        // the page comes back: the list is asked again
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A layout pass makes the children match the new adapter count before they are counted.
        TestLogins.layOut(list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        assertEquals("Lan", nameIn(list.getChildAt(0)));
    }
}
