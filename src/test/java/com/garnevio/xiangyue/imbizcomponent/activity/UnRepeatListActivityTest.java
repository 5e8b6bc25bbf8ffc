package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import longlink.LongLinkServer;
import stubs.backend.ImHandlers;

/**
 * The un-replied list: a peer sends the logged-in user a text; the list, opened (from the main page)
 * through the jump service's route, shows the peer's row with the text; a tap on it opens the chat with the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class UnRepeatListActivityTest extends WithLink {

    private ActivityController<UnRepeatListActivity> page;

    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void peersUnansweredMessageIsListedAndOpensTheChat() throws Exception {
        link = new LongLinkServer().start(0);
        ImHandlers.longLink = link;
        Application app = RuntimeEnvironment.getApplication();
        long me = TestLogins.loginWithLink(link, "13800138301");
        String[] peer = peerLogin("13800138302");
        post("XIANGYUE_USER_NICK?uid=" + peer[0] + "&sid=" + peer[1] + "&nick=Mei", "{}");
        peerSays(peer, me, "are you there?", 3);

        controller = TestLogins.openMain();
        page = openList(app);
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());

        row.performClick();
        Intent chat = waitForStart(app);
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());

        // the title row's back control shows where a finger can tap it, and closes the page
        TestLogins.tap(page.get().findViewById(R.id.include_iv_back));
        assertTrue(page.get().isFinishing());
    }

    /** With the main page up, the list opens through the jump service's route, as the app opens it. */
    static ActivityController<UnRepeatListActivity> openList(Application app) throws InterruptedException {
        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToUnRepeatList();
        Intent open = waitForStart(app);
        assertEquals(UnRepeatListActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(UnRepeatListActivity.class, open).setup();
    }

    /** The peer sends a text from its device. */
    static void peerSays(String[] peer, long to, String words, int seq) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("target_id", to);
        body.addProperty("conversation_type", 1);
        body.addProperty("seq_id", seq);
        body.addProperty("type", 1);
        JsonObject content = new JsonObject();
        content.addProperty("content", words);
        body.add("content", content);
        post("IMCENTER_MESSAGE_V2_SEND?uid=" + peer[0] + "&sid=" + peer[1], body.toString());
    }

    static String nameIn(View row) {
        return ((TextView) row.findViewById(R.id.txtName)).getText().toString();
    }
}
