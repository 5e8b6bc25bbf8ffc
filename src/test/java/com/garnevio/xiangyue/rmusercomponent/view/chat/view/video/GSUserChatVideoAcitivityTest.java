package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.scheme.SchemeFilterActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.user.profile.TestLogins;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * Greeting videos (/user/chat/video, opened by an app-scheme link as the web pages give it): the page
 * starts empty; add (tapped where it is drawn on the screen) → tip → confirm → the video the album picker hands back is uploaded through the
 * app's upload path, added as a greeting video at the stand-in and listed; tapping it opens the
 * video list, whose delete removes it at the stand-in, and the page shows empty again on return.
 * The rules the add rests on: at most five videos, portrait only.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserChatVideoAcitivityTest extends WithBackend {

    /** The picker's time of its last open outlives a test, while each test's clock starts again. */
    @Before
    public void forgetThePickersLastOpen() throws Exception {
        java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Each test starts the app again, and with it Koin. */
    @After
    public void stopKoin() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void pickedVideoIsUploadedListedThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GSUserChatVideoAcitivity> controller = openPage(app, "13800138611");
        GSUserChatVideoAcitivity page = controller.get();
        waitFor(() -> emptyShown(page));
        assertTrue(emptyShown(page));

        assertTrue("the album picker opened", addAndConfirm(app, page));
        pick(writeVideo(app, "greeting.mp4"));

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

    @Test
    public void aSixthVideoIsRefusedBeforeThePickerOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        String[] me = TestLogins.peerLogin("13800138612");
        for (int i = 0; i < 5; i++) {
            TestLogins.post("XIANGYUE_ADD_ACCOST_VIDEO?uid=" + me[0] + "&sid=" + me[1] + "&url=" + BackendServer.baseUrl() + "/files/v" + i + ".mp4", "{}");
        }
        GSUserChatVideoAcitivity page = openPage(app, "13800138612").get();
        waitFor(() -> page.getPiclist().size() == 5);
        assertEquals(5, page.getPiclist().size());

        assertFalse("five is the most: no picker for a sixth", addAndConfirm(app, page));
        assertEquals(5, page.getPiclist().size());
    }

    @Test
    public void aLandscapeVideoIsNotUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GSUserChatVideoAcitivity page = openPage(app, "13800138613").get();
        waitFor(() -> emptyShown(page));
        File video = writeVideo(app, "wide.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        assertTrue(addAndConfirm(app, page));
        pick(video);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("only portrait videos are taken", page.getUploading());
        assertFalse(page.getWaitUploadDialog().isShowing());
        assertEquals(0, page.getPiclist().size());
        assertTrue(emptyShown(page));
    }

    /** Logs in and opens the page by the app-scheme link the web pages use. */
    private static ActivityController<GSUserChatVideoAcitivity> openPage(Application app, String phone) throws Exception {
        TestLogins.loginStarted(app, phone);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiangyue://app/user/chat/video")).setPackage(app.getPackageName());
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GSUserChatVideoAcitivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GSUserChatVideoAcitivity.class, next).setup();
    }

    /** Add → the size tip → confirm; true when the album picker opened. */
    private static boolean addAndConfirm(Application app, GSUserChatVideoAcitivity page) throws Exception {
        tap(page.findViewById(R.id.tv_add_chat_video));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        // the picker ignores an open within 600 ms of its last one (or of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tip.findViewById(R.id.btn_confirm).performClick();
        // granted permissions, the limit check and opening the picker all run within the click
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(app).getNextStartedActivity();
        return picker != null && "com.luck.picture.lib.basic.PictureSelectorSupporterActivity".equals(picker.getComponent().getClassName());
    }

    /** A finger's tap at the middle of the view as it is drawn on a 720 x 1280 screen. */
    private static void tap(View view) {
        TestLogins.layOut(view.getRootView());
        TestLogins.tap(view);
    }

    /** What the album picker hands back when the user picks this file. */
    private static void pick(File video) {
        LocalMedia picked = new LocalMedia();
        picked.setPath(video.getAbsolutePath());
        picked.setRealPath(video.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    private static File writeVideo(Application app, String name) throws Exception {
        File video = new File(app.getCacheDir(), name);
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return video;
    }

    /** The empty view is the page's ViewStub once inflated. */
    private static boolean emptyShown(Activity page) {
        View title = page.findViewById(R.id.tv_empty_title);
        return title != null && ((View) title.getParent()).getVisibility() == View.VISIBLE;
    }
}
