/*
 * Tests the profile video preview activity under Robolectric against the backend. Before each
 * test, login() signs a new phone into the app. Each test then builds the preview from an intent
 * that carries a list of ChatVideoParams under "key_video_params" and checks one outcome. The
 * three outcomes are: an empty list leaves the page open, destroying the activity releases the
 * player's playback state, and delete finishes the page with isSuc true and leaves the stored
 * video URL empty. Koin is stopped after every test so that the next test can start it again.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams;
import com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView;
import com.garnevio.xiangyue.repository.source.api.GSUserApi;
import com.garnevio.xiangyue.repository.source.api.UpLoadChat;
import com.garnevio.xiangyue.repository.source.api.UserVideo;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.util.FeatureSwitches;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * The profile video preview (GSUserVideoPreviewActivity, opened with the intent the profile editor
 * builds for its video slot): delete clears the video at the stand-in and answers isSuc.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileVideoPreviewTest extends WithBackend {

    /**
     * Set in login() and used as the context for every intent the tests build.
     */
    private Application app;
    /**
     * The app-side login, whose uid addVideo and getUserVideo are called with.
     */
    private UserProfile me;
    /** A phone of each test's own: past three code requests for one phone the stand-in asks for the slider. */
    private static int tests;

    /**
     * The order matters: pointAtBackend comes before any login, and the peer session sets the nick
     * and gender before loginByPhone signs the same phone into the app.
     */
    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // The counter is static because JUnit makes a new instance for every test. Post-increment
        // means the first test gets "13800138641" and the second gets "13800138642".
        String phone = "1380013864" + (1 + tests++);
        String[] before = TestLogins.peerLogin(phone);
        // before[0] and before[1] are the uid and sid that peerLogin returned; the post gives this
        // phone the nick Bo and gender 1.
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + before[0] + "&sid=" + before[1] + "&nick=Bo&gender=1", "{}");
        me = TestLogins.loginByPhone(phone);
        FeatureSwitches.appStarted = true;
    }

    /** Each test starts the app again, and with it Koin. */
    @After
    public void stopKoin() {
        // GlobalContext is process-wide and outlives the test's Application, so without this call
        // the next test's start would find Koin already started.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void anEmptyVideoListOpensThePreview() {
        // An empty list is still a valid extra; the assertion checks that the page does not finish
        // itself when it has nothing to play.
        Intent intent = new Intent(app, GSUserVideoPreviewActivity.class).putExtra("key_video_params", new ArrayList<ChatVideoParams>());
        GSUserVideoPreviewActivity preview = Robolectric.buildActivity(GSUserVideoPreviewActivity.class, intent).setup().get();
        assertFalse(preview.isFinishing());
    }

    @Test
    public void closingThePreviewReleasesThePlayer() {
        ArrayList<ChatVideoParams> videos = new ArrayList<>();
        // The URL points at the backend's own files path, so the player has something it can
        // request.
        videos.add(new ChatVideoParams(0L, BackendServer.baseUrl() + "/files/me.mp4", 1, 0));
        Intent intent = new Intent(app, GSUserVideoPreviewActivity.class).putExtra("key_video_params", videos);
        ActivityController<GSUserVideoPreviewActivity> preview = Robolectric.buildActivity(GSUserVideoPreviewActivity.class, intent).setup();
        // Running the main looper's queued work lets the player finish its setup before the test
        // reads its state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HallPlayerView player = preview.get().findViewById(R.id.videoView);
        assertNotNull(player.getPlaybackState());
        // The full lifecycle down to destroy is what is expected to drop the playback state back
        // to null.
        preview.pause().stop().destroy();
        assertNull(player.getPlaybackState());
    }

    @Test
    public void previewDeletesTheProfileVideo() throws Exception {
        GSUserApi api = KoinJavaComponent.get(GSUserApi.class);
        // Java calls the suspend addVideo by handing over the continuation; runBlocking waits, so
        // a video exists before the preview opens.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.addVideo(new UpLoadChat(me.uid, BackendServer.baseUrl() + "/files/me.mp4"), cont));

        ArrayList<ChatVideoParams> videos = new ArrayList<>();
        videos.add(new ChatVideoParams(0L, BackendServer.baseUrl() + "/files/me.mp4", 1, 0));
        Intent intent = new Intent(app, GSUserVideoPreviewActivity.class).putExtra("key_video_params", videos);
        GSUserVideoPreviewActivity preview = Robolectric.buildActivity(GSUserVideoPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.tv_delete).performClick();
        // waitFor polls, because the delete answers asynchronously before the activity finishes.
        waitFor(preview::isFinishing);
        assertTrue(preview.isFinishing());
        // The default of false makes a missing isSuc extra fail the assertion just as a false one
        // would.
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("isSuc", false));

        // runBlocking returns Object here, hence the casts below through ApiResponse to UserVideo.
        Object video = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.getUserVideo(me.uid, 0L, cont));
        // An empty URL is what the backend returns for a user whose video was deleted.
        assertEquals("", ((UserVideo) ((app.api.ApiResponse<?>) video).getData()).getUrl());
    }
}
