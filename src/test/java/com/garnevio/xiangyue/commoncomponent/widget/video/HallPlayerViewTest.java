/*
 * Builds the hall's player view on a started activity and points it at a file URI in the cache
 * directory that is never created. The test then waits for the listener to hear of it. Only
 * onPlayerError records anything, so the final list shows exactly one error report.
 */
package com.garnevio.xiangyue.commoncomponent.widget.video;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.player.PlayerListener;

/** The hall's player view tells its listener how playback goes. */
@RunWith(RobolectricTestRunner.class)
public class HallPlayerViewTest {

    @Test
    public void aVideoThatCannotBePlayedIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HallPlayerView player = new HallPlayerView(activity);
        List<String> heard = new CopyOnWriteArrayList<>();
        player.setPlayListener(new PlayerListener() {
            @Override
            public void onPlayerError() {
                heard.add("error");
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
            }
        });
        // No file is ever written at this path, so the source cannot be opened.
        player.setVideoUrl(Uri.fromFile(new File(activity.getCacheDir(), "missing.mp4")).toString());
        waitFor(() -> !heard.isEmpty(), Duration.ofMillis(100));
        // Comparing against a one-element list rules out a doubled error report.
        assertEquals(List.of("error"), heard);
        // Releasing frees the player so it does not outlive the test.
        player.releasePlayer();
    }
}
