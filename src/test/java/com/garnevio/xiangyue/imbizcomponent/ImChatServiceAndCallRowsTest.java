/*
 * Drives the one-to-one chat page end to end. The user logs in over a local long-link server, and
 * a peer account sends a customer-service message (type 115) and a video-call record (type 122).
 * The user then sends one of each through the server's send endpoint, and the chat page is opened
 * on the peer. Once the adapter holds four items, each model class is looked up, its row is
 * scrolled into view and laid out, and the bound text is read. The user's own call row is also
 * checked for where its bubble is drawn.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.atom.model.AtomManager;
import app.dalmelia.chat.system.model.ChatSystemModel;
import app.dalmelia.chat.system.model.ChatSystemModelAlt;
import app.user.profile.TestLogins;
import app.user.profile.WithLink;
import h.h0.a.q0.i.k4.model.video.ChatVideoIdModel;
import h.h0.a.q0.i.k4.model.video.ChatVideoModel;
import longlink.LongLinkServer;

/**
 * The chat page's first screen with customer-service messages (type 115) and video-call records (type 122),
 * the peer's and the user's own: each shows as its row, the service text in the tip and the call's length
 * in the record, in its bubble beside the portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatServiceAndCallRowsTest extends WithLink {

    @Test
    public void serviceTipsAndCallRecordsShowTheirText() throws Exception {
        // The long link is kept in the field WithLink declares.
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138971");
        String[] peer = peerLogin("13800138972");
        long b = Long.parseLong(peer[0]);
        String sid = AtomManager.getInstance().getAtom().getSid();
        // The peer's two messages are addressed to the user. The next two are posted under the
        // user's uid and session id and addressed to the peer, so the page gets messages in both
        // directions.
        TestLogins.peerSends(peer, TestLogins.message(me, 115, service("小美为你服务"), 1));
        TestLogins.peerSends(peer, TestLogins.message(me, 122, call("30"), 2));
        TestLogins.post("IMCENTER_MESSAGE_V2_SEND?uid=" + me + "&sid=" + sid, TestLogins.message(b, 115, service("小美已接入"), 3).toString());
        TestLogins.post("IMCENTER_MESSAGE_V2_SEND?uid=" + me + "&sid=" + sid, TestLogins.message(b, 122, call("65"), 4).toString());

        Application app = RuntimeEnvironment.getApplication();
        // start records the intent on the shadow application. The page is then built from that
        // recorded intent, so it opens with the params start put in it.
        ImChatActivity.Companion.start(app, new ChatComeParams(b, 1, "B", "", 0), 0);
        ImChatActivity page = Robolectric.buildActivity(ImChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ImChatFragment chat = page.fragment;
        // The four messages arrive asynchronously, so the assertions wait until the adapter holds
        // at least four items.
        waitInRealTime(() -> chat.adapter.getItems().size() >= 4);

        // The model a message becomes depends on its sender. The peer's service text is a
        // ChatSystemModelAlt and the user's own is a ChatSystemModel. The peer's call is a
        // ChatVideoIdModel and the user's own is a ChatVideoModel.
        assertEquals("小美为你服务", text(chat, ChatSystemModelAlt.class, R.id.tvSystemTip));
        assertEquals("小美已接入", text(chat, ChatSystemModel.class, R.id.tvSystemTip));
        // The duration string is seconds shown as minutes and seconds: 30 gives 00:30, and 65
        // gives 01:05, one minute and five seconds.
        assertEquals("通话时长00:30", text(chat, ChatVideoIdModel.class, R.id.tv_video_duration));
        assertEquals("通话时长01:05", text(chat, ChatVideoModel.class, R.id.tv_video_duration));

        View own = row(chat, ChatVideoModel.class);
        Rect words = TestLogins.drawnAt(own.findViewById(R.id.tv_video_duration)), bubble = TestLogins.drawnAt(own.findViewById(R.id.ll_video)),
                face = TestLogins.drawnAt(own.findViewById(R.id.portraitView));
        assertTrue(words + " in " + bubble, bubble.contains(words));
        // The user's own row puts the bubble left of the portrait, so the bubble's right edge may
        // not pass the portrait's left edge.
        assertTrue(bubble + " beside " + face, bubble.right <= face.left);
    }

    /**
     * Content of a service message: the text the tip shows and the serving agent's nick name.
     */
    private static JsonObject service(String words) {
        JsonObject c = new JsonObject();
        c.addProperty("system_content", words);
        c.addProperty("nick_name", "小美");
        return c;
    }

    /** A talked call (status 1) of that many seconds. */
    private static JsonObject call(String seconds) {
        JsonObject c = new JsonObject();
        c.addProperty("duration", seconds);
        c.addProperty("status", 1);
        return c;
    }

    /** The text of that view in the row of that model. */
    private static String text(ImChatFragment chat, Class<?> model, int viewId) {
        return ((TextView) row(chat, model).findViewById(viewId)).getText().toString();
    }

    /** The row of that model, laid out and bound as the list shows it. */
    private static View row(ImChatFragment chat, Class<?> model) {
        List<?> items = chat.adapter.getItems();
        // Keeps the last matching index, since the loop does not stop at the first match.
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClass() == model) {
                at = i;
            }
        }
        // The RecyclerView has a view holder for a position only after it is scrolled to and laid
        // out, so both happen before the lookup.
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        list.scrollToPosition(at);
        TestLogins.layOut(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(at);
        // Fails with the model's class name when no row for that model is bound, including when no
        // item of that class was found and at stayed -1.
        assertNotNull(model.getSimpleName(), row);
        return row.itemView;
    }
}
