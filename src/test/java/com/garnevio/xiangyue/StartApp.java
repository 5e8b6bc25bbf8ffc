package com.garnevio.xiangyue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import app.user.profile.TestLogins;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The README's start command (not part of the test suite): starts the backend and long-link stand-ins
 * on their default ports (where the app's default config points) before the app is created, boots the
 * app under Robolectric from its manifest, opens the launcher (or, with -Dlink=URI, the deep link), runs
 * the main looper for a while, prints the Activity on screen with its visible texts and saves
 * target/screen.png; then stops the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static LongLinkServer link;
    private Activity resumed;

    /** Runs before Robolectric creates the Application (that happens per test method). */
    @BeforeClass
    public static void startStandIns() throws Exception {
        link = new LongLinkServer().start(LongLinkServer.DEFAULT_PORT);
        BackendServer.start(BackendServer.DEFAULT_PORT, LongLinkServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopStandIns() {
        BackendServer.stop();
        link.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.trustLink(app, link);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = activity; }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        Class<? extends Activity> first = Class.forName(
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(first, intent).setup();
        for (int i = 0; i < 10; i++) {
            // real time too, so that the stand-ins' answers come in
            Thread.sleep(500);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // Activities started by the one on screen are brought up the way the system would.
            Intent next = shadowOf(resumed != null ? resumed : app).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(c, next).setup();
            }
        }
        System.out.println("Activity on screen: " + (resumed == null ? "none" : resumed.getClass().getName()));
        View root = resumed == null ? null : resumed.getWindow().getDecorView();
        if (root != null) {
            printTexts(root);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("Dialog on top: " + dialog.getClass().getName());
            printTexts(top);
        }
        if (root != null) {
            int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != null) {
                canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
