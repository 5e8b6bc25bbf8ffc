/*
 * Logs in a user and a peer over a local long-link server, opens the chat with the peer, and has
 * the peer send a type-114 message carrying text and one action item. It polls the fragment's
 * adapter until an actions model appears and lays out the list to get that row's holder. It then
 * checks the row's class, its text and the single clickable span, and clicks the span to find the
 * web page intent it starts.
 */
package h.h0.a.q0.i.k4.actions.presenter;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.imbizcomponent.R;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dalmelia.chat.actions.model.ChatActionsModelAlt;
import longlink.LongLinkServer;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;

/**
 * An "actions" message (type 114) from the peer shows in the chat as the peer's actions row: its
 * text with the action's range as a link, which opens the action's address (a web page).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsMessageRowTest extends WithLink {

    @Test
    public void peersActionsMessageShowsWithItsLink() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138395");
        String[] peer = peerLogin("13800138396");
        long b = Long.parseLong(peer[0]);
        Application app = RuntimeEnvironment.getApplication();

        // start gets the application context, so no activity is launched; the shadow records the
        // intent, which then builds the real activity with the chat's parameters.
        ImChatActivity.Companion.start(app, new ChatComeParams(b, 1, "B", "", 0), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        ImChatActivity page = Robolectric.buildActivity(ImChatActivity.class, next).setup().get();
        ImChatFragment chat = page.fragment;
        // The wait ensures the chat has loaded its message list before the peer's message is sent.
        waitInRealTime(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        JsonObject item = new JsonObject();
        // start 6 and end 8 mark indices 6 to 8 of the text, so the span asserted below runs from
        // 6 to 9 and covers the three characters 去看看.
        item.addProperty("start", 6);
        item.addProperty("end", 8);
        item.addProperty("color", "#ff0000");
        item.addProperty("content_url", "http://127.0.0.1/gift");
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject content = new JsonObject();
        content.addProperty("system_content", "送你一朵花 去看看");
        content.add("actions_itemList", items);
        TestLogins.peerSends(peer, TestLogins.message(me, 114, content, 9));
        waitInRealTime(() -> position(chat) >= 0);
        int position = position(chat);
        assertTrue(position >= 0);

        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        // Laying the list out creates the view holders; findViewHolderForAdapterPosition returns
        // null for a row that has none.
        TestLogins.layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        assertTrue(String.valueOf(holder), holder instanceof OthersActionsPresenter);
        TextView text = holder.itemView.findViewById(R.id.tvContent);
        assertEquals("送你一朵花 去看看", text.getText().toString());
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("去看看", text.getText().subSequence(
                ((Spanned) text.getText()).getSpanStart(spans[0]), ((Spanned) text.getText()).getSpanEnd(spans[0])).toString());

        spans[0].onClick(text);
        Intent[] web = new Intent[1];
        // The array lets the wait's condition store the intent it finds so it can be read after
        // the lambda.
        waitFor(() -> (web[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(web[0]);
        assertEquals("http://127.0.0.1/gift", web[0].getStringExtra("web_url"));
    }

    /**
     * Returns the adapter index of the first ChatActionsModelAlt, or -1 when none is present,
     * which the wait above treats as not yet arrived.
     */
    private static int position(ImChatFragment chat) {
        java.util.List<?> items = chat.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ChatActionsModelAlt) {
                return i;
            }
        }
        return -1;
    }
}
