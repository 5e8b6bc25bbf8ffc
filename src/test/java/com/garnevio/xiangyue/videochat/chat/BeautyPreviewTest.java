/*
 * Starts and stops its own backend rather than extending WithBackend. The test reaches the beauty
 * preview through the settings jump service and the settings row, checks the started intent, then
 * sets two sliders and saves with done. Building a second preview from the same intent shows
 * whether the saved values came back. The preview has one SeekBar and one count label, and the
 * buttons choose which slider they edit.
 */
package com.garnevio.xiangyue.videochat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.profile.TestLogins;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.checkUpdate.GSSettingVMActivity;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;

/**
 * Beauty preview (/video_chat/video_preview), opened from the settings' beauty row: slider values
 * chosen and saved with "done" are what the preview shows when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyPreviewTest {

    @After
    public void tearDown() {
        // Stops the backend started in the test so the next test starts without it.
        TestLogins.stopBackend();
    }

    @Test
    public void savedSlidersAreShownWhenReopened() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138711");
        // Camera and audio are granted before the preview is built, which it needs to show its
        // camera preview.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // The jump service is looked up from Koin, as the app itself does.
        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToSetting(app);
        Intent next = waitForStart(app);
        // Settings is built from the intent the jump service started, since Robolectric does not
        // launch started activities by itself.
        GSSettingVMActivity settings = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup().get();
        settings.findViewById(R.id.user_1).performClick();
        Intent preview = waitForStart(app);
        assertNotNull(preview);
        assertEquals(VideoChatPreviewActivity.class.getName(), preview.getComponent().getClassName());

        VideoChatPreviewActivity first = Robolectric.buildActivity(VideoChatPreviewActivity.class, preview).setup().get();
        SeekBar seek = first.findViewById(R.id.seekbar_for_all);
        // the smoothing slider opens first, at its default
        assertEquals("70", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        // 55 goes to the slider open at start; btn3 then selects another slider, and 45 is set on
        // that one.
        seek.setProgress(55);
        first.findViewById(R.id.btn3).performClick();
        seek.setProgress(45);
        // Done saves the values, and the test waits for the confirming toast before reopening the
        // preview.
        first.findViewById(R.id.tv_done).performClick();
        waitFor(() -> "美颜设置保存成功".equals(TestLogins.latestToastText()));

        VideoChatPreviewActivity again = Robolectric.buildActivity(VideoChatPreviewActivity.class, preview).setup().get();
        TextView count = again.findViewById(R.id.tv_count);
        // The new preview instance reads the saved value: the first slider shows 55 instead of its
        // default 70.
        assertEquals("55", count.getText().toString());
        again.findViewById(R.id.btn3).performClick();
        assertEquals("45", count.getText().toString());
        // Both the bar and the label show 45, so they are filled from the same saved value.
        assertEquals(45, ((SeekBar) again.findViewById(R.id.seekbar_for_all)).getProgress());
        // the sliders not moved keep their defaults (whitening 80)
        again.findViewById(R.id.btn2).performClick();
        assertEquals("80", count.getText().toString());
    }
}
