/*
 * Records a voice message through the chat page's hold-to-talk button and checks what reaches the
 * peer. After logging in with a peer and opening the chat, the test grants recording and storage
 * permissions and presses the button. It writes known bytes to the recorder's file, advances the
 * main looper four seconds and releases. It then polls the server's first-screen messages, read as
 * the peer, until one message is there, and checks its type, upload URL, duration and uploaded
 * bytes.
 */
package com.garnevio.xiangyue.imbizcomponent;

import static app.user.profile.TestLogins.post;
import static app.user.profile.TestLogins.waitFor;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;
import com.garnevio.xiangyue.imbizcomponent.view.AudioRecorderButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.media.AudioPlayer;
import app.media.AudioRecorder;
import app.user.profile.ProfilePresenter;
import longlink.LongLinkServer;
import app.user.profile.WithLink;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;

/**
 * A voice sent in the one-to-one chat (/im/chat): a voice recorded with the bottom bar's hold-to-talk button
 * is uploaded, converted to text and sent to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatVoiceSendTest extends WithLink {

    @After
    public void tearDown() {
        // Releases the shared audio player so its state does not carry into the next test.
        AudioPlayer.release();
    }

    @Test
    public void recordedVoiceIsUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        ImChatFragment chat = open(app, Long.parseLong(peer[0])).get().fragment;
        // The message list must have loaded before any input, so the test waits until the view
        // model's live data holds a value.
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        View voiceInput = chat.requireView().findViewById(R.id.voiceInput);
        AudioRecorderButton button = voiceInput.findViewById(R.id.voice_input_button);
        // The press comes first so the recorder is running when the bytes are written to its file.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // the microphone fills the file the app's recorder writes to
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 7, 7, 7};
        // These bytes are what the upload must carry; they are compared byte for byte at the end.
        try (FileOutputStream out = new FileOutputStream(new File(AudioRecorder.instance.getFilePath()))) {
            out.write(sound);
        }
        // Four seconds of looper time make the recorded length, which the sent message reports as
        // the duration string 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        waitFor(() -> peersMessages(peer, a).size() == 1);
        JsonObject sent = peersMessages(peer, a).get(0).getAsJsonObject();
        assertEquals(121, sent.get("type").getAsInt());
        String url = sent.getAsJsonObject("content").get("audioUrl").getAsString();
        assertTrue(url.startsWith(BackendServer.baseUrl() + "/files/"));
        assertEquals("4", sent.getAsJsonObject("content").get("duration").getAsString());
        // The stored file's name is the URL's last path segment and keys the server's uploads; for
        // example, a URL ending in files/abc gives abc.
        assertArrayEquals(sound, CommonHandlers.FILES.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Builds a touch whose down and event times are both now, at point (10, 10), with no meta
        // state.
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    private static JsonArray peersMessages(String[] peer, long a) {
        try {
            return post("IMCENTER_MESSAGE_V2_FIRST_SCREEN?uid=" + peer[0] + "&sid=" + peer[1]
                    + "&target_id=" + a + "&conversation_type=1", "{}").getAsJsonArray("message_list");
        } catch (Exception e) {
            // Wraps any failure of the query in an AssertionError, an unchecked error. The helper
            // can then be called inside a waitFor condition, and a server error still fails the
            // test.
            throw new AssertionError(e);
        }
    }
}
