/*
 * Checks that a size-limit switch fetched by the splash reaches the chat video page. The test sets
 * an 8 MB limit on the backend, runs the splash, then follows a deep link to the page, opens the
 * picker through the add button and its confirm dialog, and feeds a 5 MB file straight into the
 * picker's result callback. The page's list must then hold one entry. tearDown resets the static
 * state the test changes (switch, started flag, profile, Koin) so the next test starts clean.
 */
package com.garnevio.xiangyue.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.video.GSUserChatVideoAcitivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;

/**
 * The client switches the splash fetches carry the greeting-video size limit (8 MB here): a 5 MB video
 * picked afterwards on /user/chat/video is under it, so it is uploaded as it is (no compression) and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSizeSwitchTest extends WithBackend {

    @After
    public void tearDown() {
        // BackendServer.SWITCHES is static and shared, so the 8 MB limit would otherwise leak into
        // later tests.
        BackendServer.SWITCHES.remove("roman_upload_video_max_size");
        // Static flag reset so a later test does not begin as if the app had already been started.
        FeatureSwitches.appStarted = false;
        ProfilePresenter.getInstance().clear();
        // Koin's context is global; stopping it lets the next test's application start Koin again.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theSplashsSizeLimitReachesTheVideoPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 8L * 1024 * 1024 = 8,388,608 bytes, computed as a long. It must be set before the splash
        // is built, because the splash fetches the switches during setup.
        BackendServer.SWITCHES.addProperty("roman_upload_video_max_size", 8L * 1024 * 1024);
        TestLogins.loginStarted(app, "13800139042");
        // Stored before the splash is built so the value is already in place when the splash
        // starts.
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // waitForStart returns the intent the splash started next, so non-null means the splash
        // got past the switch fetch.
        assertNotNull("the splash went on past the switches", TestLogins.waitForStart(app));

        // Storage permissions are granted before the page opens the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setPackage limits the implicit VIEW intent to this app's own scheme handler.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/user/chat/video")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        GSUserChatVideoAcitivity page = TestLogins.openNext(app, GSUserChatVideoAcitivity.class).get();
        page.findViewById(R.id.tv_add_chat_video).performClick();
        // the picker ignores an open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirms the dialog raised by the add button, which opens the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Runs the main-looper work posted by the confirm so the picker config is set before its
        // callback is invoked below.
        shadowOf(Looper.getMainLooper()).idle();

        // 5 MB is 5,242,880 bytes, under the 8,388,608-byte limit, so the page takes the
        // no-compression path.
        File video = new File(app.getCacheDir(), "five-mb.mp4");
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            // Writes an MP4 ftyp box header first, so the file reads as an mp4.
            f.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            // setLength pads the file with zero bytes up to exactly 5 MB.
            f.setLength(5L * 1024 * 1024);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(video.getAbsolutePath());
        picked.setRealPath(video.getAbsolutePath());
        // Invokes the picker's result listener directly with one LocalMedia, in place of a real
        // pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(picked)));

        // The upload is asynchronous, so the test polls until the page's list gains the entry.
        waitFor(() -> page.getPiclist().size() == 1);
        assertEquals(1, page.getPiclist().size());
    }
}
