package com.garnevio.xiangyue.stubs;

import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-ins in stubs/ do their plain work: store, log, answer with events, never pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInsTest {

    @Test
    public void mmkvKeepsValuesAcrossLookups() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV kv = MMKV.mmkvWithID("aged-store-test", 2, null, null);
        assertTrue(kv.encode("k1", "v1"));
        kv.putString("k2", "v2");
        MMKV again = MMKV.mmkvWithID("aged-store-test", 1);
        assertEquals("v1", again.decodeString("k1"));
        assertEquals("v2", again.getString("k2", null));
        assertEquals(2, again.allKeys().length);
        again.removeValuesForKeys(new String[]{"k1", "k2"});
        assertNull(again.allKeys());
        assertTrue(app.getSharedPreferences("mmkv_aged-store-test", 0).getAll().isEmpty());
    }

    @Test
    public void xlogWritesTheDaysFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iklogger");
        Xlog.open(false, Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, null, dir.getPath(), "b", "");
        Log.setLogImp(new Xlog());
        Log.i("Tag", "hello %d", 7);
        Log.d("Tag", "below the level");
        Log.appenderFlush(true);
        File day = new File(dir, "b_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
        String text = new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[I]") && text.contains("[Tag] hello 7"));
        assertTrue(text, !text.contains("below the level"));
        Log.appenderClose();
    }

    @Test
    public void zegoEngineAnswersRoomAndPublishEvents() {
        final List<String> events = new ArrayList<>();
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.application = RuntimeEnvironment.getApplication();
        ZegoExpressEngine engine = ZegoExpressEngine.createEngine(profile, null);
        engine.setEventHandler(new IZegoEventHandler() {
            @Override
            public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
                events.add(roomID + ":" + state);
            }

            @Override
            public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
                events.add(streamID + ":" + state);
            }
        });
        engine.loginRoom("room1", new ZegoUser("42", "nick"));
        engine.startPublishingStream("s1");
        engine.stopPublishingStream();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[]{"room1:CONNECTING", "room1:CONNECTED", "s1:PUBLISH_REQUESTING", "s1:PUBLISHING", "s1:NO_PUBLISH"},
                events.toArray(new String[0]));
        final boolean[] destroyed = {false};
        ZegoExpressEngine.destroyEngine(() -> destroyed[0] = true);
        shadowOf(getMainLooper()).idle();
        assertTrue(destroyed[0]);
        assertNull(ZegoExpressEngine.getEngine());
    }

    @Test
    public void alipayNeverPaysUnlessATestSaysSo() {
        PayTask task = new PayTask(null);
        assertEquals("6001", task.payV2("order", true).get("resultStatus"));
        PayTask.setNextResultStatusForTest("9000");
        assertEquals("9000", task.payV2("order", true).get("resultStatus"));
        assertEquals("6001", task.payV2("order", true).get("resultStatus"));
    }
}
