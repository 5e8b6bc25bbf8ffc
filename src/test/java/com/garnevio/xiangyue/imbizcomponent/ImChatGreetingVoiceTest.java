package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.repository.source.api.UploadChatVoice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.WithLink;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;

/**
 * The chat page's voice input (/im/chat, bottom bar) lists the user's greeting voices; the one picked is
 * sent to the peer as it is (its address, length and id), with no new upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatGreetingVoiceTest extends WithLink {

    @Test
    public void pickedGreetingVoiceIsSentInTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        String voice = BackendServer.baseUrl() + "/voices/hi.mp3";
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // runBlocking drives the suspend call, passing the lambda's continuation into submitVoice,
        // so the save finishes before the chat page is opened.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.submitVoice(new UploadChatVoice(a, voice, 6, "在吗"), cont));

        ImChatFragment chat = open(app, Long.parseLong(peer[0])).get().fragment;
        RecyclerView voices = chat.requireView().findViewById(R.id.voiceInput).findViewById(R.id.recycler_view);
        // Position 0 is the only voice submitted, so its holder existing means the list has loaded
        // and laid it out.
        waitFor(() -> voices.findViewHolderForAdapterPosition(0) != null);
        voices.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Exactly one message is awaited; a second would mean the pick was sent twice.
        waitFor(() -> peersMessages(peer, a).size() == 1);
        JsonObject sent = peersMessages(peer, a).get(0).getAsJsonObject();
        assertEquals(121, sent.get("type").getAsInt());
        assertEquals(voice, sent.getAsJsonObject("content").get("audioUrl").getAsString());
        // getAsString reads a JSON number or string alike, so this checks the length 6 given when
        // the voice was saved.
        assertEquals("6", sent.getAsJsonObject("content").get("duration").getAsString());
    }

    /**
     * Reads, as the peer (uid peer[0], sid peer[1]), its first screen of the conversation with a;
     * checked exceptions become AssertionError so the call fits inside a waitFor condition.
     */
    private static JsonArray peersMessages(String[] peer, long a) {
        try {
            return post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                    + "&target_id=" + a + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
