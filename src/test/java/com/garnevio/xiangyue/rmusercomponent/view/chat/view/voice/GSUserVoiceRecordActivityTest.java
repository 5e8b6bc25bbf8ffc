package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.dialog.GSAddChatVoiceDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.media.AudioPlayer;
import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

/**
 * Greeting voices (/user/chat/voice, opened through SGJumpService.jumpToChatVoice): a recording the
 * add dialog hands over is stored at the stand-in and listed with its note and, under it, its length;
 * a tap on the row plays it; editing the note through the row's title changes it at the stand-in and in
 * the reloaded list; a confirmed long-press
 * delete removes it there and here.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserVoiceRecordActivityTest extends WithBackend {

    @After
    public void tearDown() {
        AudioPlayer.release();
    }

    @Test
    public void recordedVoiceIsListedAndItsNoteEdited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserProfile me = TestLogins.loginStarted(app, "13800138381");

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToChatVoice();
        GSUserVoiceRecordActivity page = TestLogins.openNext(app, GSUserVoiceRecordActivity.class).get();
        View empty = page.findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // the add button says what it adds, and a tap on it opens the add-voice dialog
        TextView add = page.findViewById(R.id.tv_add_chat_voice);
        assertEquals("添加搭讪语音", add.getText().toString());
        TestLogins.tap(add);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GSAddChatVoiceDialog);
        AudioContent recorded = new AudioContent();
        recorded.audioUrl = BackendServer.baseUrl() + "/files/hello.mp3";
        recorded.duration = "5";
        recorded.remark = "早安";
        page.uploadChatVoice(recorded);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("早安", ((TextView) row.findViewById(R.id.tv_chat_voice_title)).getText().toString());
        assertEquals("5''", ((TextView) row.findViewById(R.id.tv_audio_duration)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        // the length shows under the title, not on it; a tap on the row plays the voice
        TestLogins.layOut(page.getWindow().getDecorView());
        assertTrue("the length lies on the title", TestLogins.drawnAt(row.findViewById(R.id.tv_audio_duration)).top
                >= TestLogins.drawnAt(row.findViewById(R.id.tv_chat_voice_title)).bottom);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.audioUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TestLogins.tap(row);
        waitFor(() -> AudioPlayer.getPlayer() != null && AudioPlayer.getPlayer().isPlaying());
        assertTrue(AudioPlayer.getPlayer().isPlaying());

        row.findViewById(R.id.tv_chat_voice_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(android.R.id.edit)).setText("晚安");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1
                && "晚安".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_voice_title)).getText().toString()));
        assertEquals("晚安", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_voice_title)).getText().toString());
        JsonObject stored = TestLogins.post("XIANGYUE_VOICE_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .getAsJsonArray("cardList").get(0).getAsJsonObject();
        assertEquals("晚安", stored.get("remark").getAsString());
        assertEquals(5, stored.get("time").getAsInt());

        // a long press asks to delete; confirmed (online), the voice is gone at the stand-in and from the page
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the dialog's buttons take no tap within 500 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE && list.getChildCount() == 0);
        assertEquals(0, TestLogins.post("XIANGYUE_VOICE_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}")
                .getAsJsonArray("cardList").size());
    }
}
