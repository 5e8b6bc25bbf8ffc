package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;

/**
 * Greeting videos (/user/chat/video, opened by an app-scheme link as the web pages give it): the page
 * starts empty; add → tip → confirm → the video the album picker hands back is uploaded through the
 * app's upload path, added as a greeting video at the stand-in and listed; tapping it opens the
 * video list, whose delete removes it at the stand-in, and the page shows empty again on return.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserChatVideoAcitivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void pickedVideoIsUploadedListedThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13800138611");
        FeatureSwitches.appStarted = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/user/chat/video")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GSUserChatVideoAcitivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GSUserChatVideoAcitivity> controller = Robolectric.buildActivity(GSUserChatVideoAcitivity.class, next).setup();
        GSUserChatVideoAcitivity page = controller.get();
        waitFor(() -> emptyShown(page));
        assertTrue(emptyShown(page));

        page.findViewById(R.id.tv_add_chat_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        // the picker ignores a second open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tip.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != null);
        // the album picker opened; it hands back the video the user picks
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        File video = new File(app.getCacheDir(), "greeting.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        LocalMedia picked = new LocalMedia();
        picked.setPath(video.getAbsolutePath());
        picked.setRealPath(video.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        waitFor(() -> page.getPiclist().size() == 1);
        assertEquals(1, page.getPiclist().size());
        assertFalse(emptyShown(page));
        // the list is the stand-in's answer, reloaded after the add
        assertFalse(page.getPiclist().get(0).getUrl().isEmpty());
        assertTrue(page.getPiclist().get(0).getUrl().startsWith(BackendServer.baseUrl() + "/files/"));

        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(GSVideoListActivity.class.getName(), preview.getComponent().getClassName());
        Activity videos = Robolectric.buildActivity(GSVideoListActivity.class, preview).setup().get();
        videos.findViewById(R.id.tv_delete).performClick();
        waitFor(videos::isFinishing);
        assertTrue(videos.isFinishing());

        controller.pause().resume();
        waitFor(() -> emptyShown(page));
        assertTrue(emptyShown(page));
        assertEquals(0, page.getPiclist().size());
    }

    /** The empty view is the page's ViewStub once inflated. */
    private static boolean emptyShown(Activity page) {
        View title = page.findViewById(R.id.tv_empty_title);
        return title != null && ((View) title.getParent()).getVisibility() == View.VISIBLE;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
