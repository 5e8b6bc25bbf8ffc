package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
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

import app.push2.LubanCommClient;
import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import stubs.backend.ImHandlers;

/**
 * The un-replied list: a peer sends the logged-in user a text; the list, opened (from the main page)
 * through the jump service's route, shows the peer's row with the text; a tap on it opens the chat with the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class UnRepeatListActivityTest {

    private LongLinkServer link;
    private ActivityController<MainActivity> main;
    private ActivityController<UnRepeatListActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        LubanCommClient.getInstance().stop(null);
        ImHandlers.longLink = null;
        BackendServer.stop();
        if (link != null) {
            link.stop();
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
        JsonObject body = new JsonObject();
        body.addProperty("target_id", me);
        body.addProperty("conversation_type", 1);
        body.addProperty("seq_id", 3);
        body.addProperty("type", 1);
        JsonObject content = new JsonObject();
        content.addProperty("content", "are you there?");
        body.add("content", content);
        post("IMCENTER_MESSAGE_V2_SEND?uid=" + peer[0] + "&sid=" + peer[1], body.toString());

        main = TestLogins.openMain();
        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToUnRepeatList();
        Intent open = waitForStart(app);
        assertEquals(UnRepeatListActivity.class.getName(), open.getComponent().getClassName());
        controller = Robolectric.buildActivity(UnRepeatListActivity.class, open).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());

        row.performClick();
        Intent chat = waitForStart(app);
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(peer[0]), ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());
    }
}
