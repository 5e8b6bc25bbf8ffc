/*
 * Saves a greeting voice for the user through the user API. The test then opens the online-notice
 * page through the jump service and taps the only user label in the first group. The greeting
 * chooser dialog lists a settings entry first and the user's voice second, and tapping the voice
 * sends it. The test then reads the peer's first-screen messages for the conversation with the
 * user. It checks that exactly one message carries the voice URL and that the page's first user is
 * marked sent.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.activity.OnlineFirstChatActivity;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.repository.source.api.UploadChatVoice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.user.profile.ProfilePresenter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import app.user.profile.WithLink;

/**
 * Greeting from the online notices (/im/onlie_first_chat): the user's own greeting voice, picked in the
 * greeting chooser after a tap on a user who came online, is sent to that user (the stand-in holds it
 * in the peer's conversation) and the user's label is marked greeted.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGreetingTest extends WithLink {

    @Test
    public void pickedGreetingVoiceIsSentToTheUserWhoCameOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        String voice = BackendServer.baseUrl() + "/voices/hello.mp3";
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // submitVoice is a suspend function. runBlocking with an empty context calls it from Java
        // by passing the continuation, and blocks until the call returns.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.submitVoice(new UploadChatVoice(a, voice, 5, "你好呀"), cont));

        SGJumpService jump = KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToOnlineFirstChat();
        // The condition only peeks, which leaves the intent in place for getNextStartedActivity to
        // take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        OnlineFirstChatActivity page = Robolectric.buildActivity(OnlineFirstChatActivity.class, next).setup().get();
        RecyclerView users = page.findViewById(R.id.rv_video_record);
        waitFor(() -> users.findViewHolderForAdapterPosition(0) != null, Duration.ofMillis(50));
        LinearLayout group = (LinearLayout) users.findViewHolderForAdapterPosition(0).itemView;
        // the group's title, then one label per user
        assertEquals(2, group.getChildCount());
        // The dialog shown before the tap is kept so the wait can tell when a new one has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        group.getChildAt(1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before, Duration.ofMillis(50));
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView greetings = chooser.findViewById(R.id.rv_greet);
        // the settings entry, then the user's voice
        waitFor(() -> greetings.findViewHolderForAdapterPosition(1) != null, Duration.ofMillis(50));
        RecyclerView.ViewHolder mine = greetings.findViewHolderForAdapterPosition(1);
        assertEquals("你好呀", ((TextView) mine.itemView.findViewById(R.id.tv_greet)).getText().toString());
        mine.itemView.performClick();

        // The greeting is sent asynchronously, so the test polls the peer's view of the
        // conversation until the message is there.
        waitFor(() -> peersMessages(peer, a).size() == 1, Duration.ofMillis(50));
        JsonArray theirs = peersMessages(peer, a);
        assertEquals(1, theirs.size());
        assertEquals(voice, theirs.get(0).getAsJsonObject().getAsJsonObject("content").get("audioUrl").getAsString());
        // The first group's first user is the one whose label was tapped, and its isSend flag
        // records the greeting.
        assertTrue(page.getList().get(0).getUser_infos().get(0).isSend());
    }

    private static JsonArray peersMessages(String[] peer, long a) {
        try {
            JsonObject d = post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                    + "&target_id=" + a + "&conversation_type=1", "{}");
            return d.getAsJsonArray("message_list");
        } catch (Exception e) {
            // Wraps any failure of the query in an AssertionError so the helper can be called
            // inside waitFor conditions and still fails the test on a server error.
            throw new AssertionError(e);
        }
    }
}
