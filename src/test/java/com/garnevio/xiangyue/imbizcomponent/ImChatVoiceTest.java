/*
 * Has a peer send a voice message (type 121) through the server's send endpoint while the user's
 * chat with that peer is open. The test waits for the pushed message to become a
 * ChatAudioTimedModel in the adapter and checks its audio URL. It registers the clip with
 * Robolectric's media player and taps the row's audio area. It then waits until the app's shared
 * AudioPlayer is playing and checks that the player's data source is the message's URL.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.dalmelia.chat.audio.model.ChatAudioTimedModel;
import app.media.AudioPlayer;
import app.user.profile.ProfilePresenter;
import longlink.LongLinkServer;
import app.user.profile.WithLink;
import stubs.backend.BackendServer;

/**
 * A voice received in the one-to-one chat (/im/chat): the peer's voice message, pushed live, shows as the
 * peer's voice row and plays through the app's audio player when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatVoiceTest extends WithLink {

    @After
    public void tearDown() {
        // Releases the shared audio player so a playing clip does not carry into the next test.
        AudioPlayer.release();
    }

    @Test
    public void peersVoicePlaysWhenTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        ImChatFragment chat = open(app, Long.parseLong(peer[0])).get().fragment;
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        String voice = BackendServer.baseUrl() + "/files/hello.mp3";
        JsonObject content = new JsonObject();
        content.addProperty("audioUrl", voice);
        content.addProperty("duration", "5");
        JsonObject body = new JsonObject();
        // The body is addressed to the user a as a one-to-one conversation (type 1). It is posted
        // under the peer's uid and session id, so the server delivers it as the peer's message.
        body.addProperty("target_id", a);
        body.addProperty("conversation_type", 1);
        body.addProperty("seq_id", 1);
        body.addProperty("type", 121);
        body.add("content", content);
        post("IMCENTER_MESSAGE_V2_SEND?uid=" + peer[0] + "&sid=" + peer[1], body.toString());
        // voiceRow returns -1 until the pushed message has reached the adapter.
        waitFor(() -> voiceRow(chat) >= 0);
        int position = voiceRow(chat);
        assertEquals(voice, ((ChatAudioTimedModel) chat.adapter.getItems().get(position)).getAudioUrl());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's player knows the clip: 5 s long, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        // The row may not be laid out yet, so the test waits for its view holder before clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_audio).performClick();

        // Playback starts asynchronously, so the test polls for a player that exists and reports
        // playing.
        waitFor(() -> AudioPlayer.getPlayer() != null && AudioPlayer.getPlayer().isPlaying());
        MediaPlayer player = AudioPlayer.getPlayer();
        assertEquals(DataSource.toDataSource(voice), shadowOf(player).getDataSource());
    }

    /**
     * Returns the adapter index of the first voice item, or -1 if there is none.
     */
    private static int voiceRow(ImChatFragment chat) {
        for (int i = 0; i < chat.adapter.getItems().size(); i++) {
            if (chat.adapter.getItems().get(i) instanceof ChatAudioTimedModel) {
                return i;
            }
        }
        return -1;
    }
}
