/*
 * Writes a 64×64 solid-colour PNG to the cache directory, opens PhotoViewActivity on that file
 * path, and drives its BaseZoomableImageView with raw touch events. The scale must start at 1,
 * reach 3 after one double tap and return to 1 after the next. doubleTap makes the two down/up
 * pairs and then advances the main looper, so the view's delayed touch handling and any zoom
 * animation run in Robolectric's virtual time.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.widget.BaseZoomableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.content.Intent;

import app.user.profile.WithBackend;
import app.util.FeatureSwitches;

/**
 * The photo viewer (/im/photoView) zooms: a double tap on the picture zooms it to three times its
 * fitted size, a second double tap brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: the viewer holds the picture's own bitmap
public class PhotoViewZoomTest extends WithBackend {

    @Test
    public void doubleTapZoomsInAndOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A small solid bitmap is enough, because only the view's scale is checked, not the
        // picture's content.
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(20, 160, 90));
        File picture = new File(app.getCacheDir(), "zoom.png");
        // try-with-resources closes the stream, so the PNG is fully written before the activity
        // reads the path.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeatureSwitches.appStarted = true;

        Intent intent = new Intent(app, PhotoViewActivity.class).putExtra("url", picture.getAbsolutePath());
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        BaseZoomableImageView view = photo.findViewById(R.id.photo_view);
        // The picture loads after setup; polling every 20 ms until view.image is set makes sure
        // the scale read next belongs to a loaded picture.
        waitFor(() -> view.image != null, Duration.ofMillis(20));
        // A scale of 1 is the fitted size; the 0.01 tolerance absorbs float rounding.
        assertEquals(1f, view.getScale(), 0.01f);

        doubleTap(view);
        // The scale is polled rather than read once, in case the zoom animates in steps before it
        // settles at 3.
        waitFor(() -> Math.abs(view.getScale() - 3f) < 0.01f, Duration.ofMillis(50));
        doubleTap(view);
        waitFor(() -> Math.abs(view.getScale() - 1f) < 0.01f, Duration.ofMillis(50));
    }

    /**
     * Two taps at (10,10): each down/up pair lasts 60 ms and the second starts 120 ms after the
     * first, within Android's default double-tap timeout of 300 ms.
     */
    private static void doubleTap(BaseZoomableImageView view) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes downTime and then eventTime, so each up event shares its down
        // event's downTime and comes 60 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 180, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles the main looper 400 ms so whatever the touch handling posted to the main thread
        // runs, going past the double-tap timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
