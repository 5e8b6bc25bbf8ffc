/*
 * Drives three album requests on one FragmentActivity. The first two are answered with a refusal
 * through answer, the way the system answers. Before the third, the permissions are granted on the
 * shadow application. The flag left in the common store by the first refusal is what makes the
 * second refusal show the hint dialog. The shared counter proves that only the third request's
 * callback runs.
 */
package com.garnevio.xiangyue.commoncomponent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.ui.dialog.DoubleButtonDialog;
import app.util.AppConfig;
import com.garnevio.xiangyue.R;
import kotlin.Unit;

/**
 * The album permission flow: the first refusal is only remembered; a later permanent refusal shows
 * the hint dialog whose "去开启" opens the app's system settings; once the user has granted the
 * permissions, the request goes straight to the granted action.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Granted to the application before the third request, so that request finds the permissions
     * already held and skips the system prompt.
     */
    private static final String[] ALBUM = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void refusedTwiceLeadsToSettingsThenGrantedRuns() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        AtomicInteger granted = new AtomicInteger();

        // Each request passes its own callback, but all of them bump the same counter. The final
        // count of 1 therefore shows that neither refused request ran its action.
        PermissionManager.INSTANCE.requestPermissionAlbum(activity, () -> {
            granted.incrementAndGet();
            return Unit.INSTANCE;
        });
        answer(activity, shadow, PackageManager.PERMISSION_DENIED);
        // After the first refusal no dialog is shown, only the store flag is set.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(AppConfig.getCommonStore().get(AppConfig.configValues.getHasRefuseAlbum(), false));

        PermissionManager.INSTANCE.requestPermissionAlbum(activity, () -> {
            granted.incrementAndGet();
            return Unit.INSTANCE;
        });
        answer(activity, shadow, PackageManager.PERMISSION_DENIED);
        DoubleButtonDialog hint = (DoubleButtonDialog) ShadowDialog.getLatestDialog();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        assertEquals("请开启APP相册和存储权限才能访问相册哦", ((TextView) hint.findViewById(R.id.tvContent)).getText().toString());
        hint.getPositiveView().performClick();
        // Idling lets the click's dismissal and the settings start take effect before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.isShowing());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI built from the application's
        // package name.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertEquals(0, granted.get());

        shadowOf(app).grantPermissions(ALBUM);
        PermissionManager.INSTANCE.requestPermissionAlbum(activity, () -> {
            granted.incrementAndGet();
            return Unit.INSTANCE;
        });
        // The granted action may be posted to the main thread, so the looper is idled before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, granted.get());
    }

    /** The system's answer to the request the page just made, delivered as the system delivers it. */
    private static void answer(FragmentActivity activity, ShadowActivity shadow, int result) {
        // Idling first lets the activity's posted permission request reach startActivityForResult,
        // where the shadow records it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        // The names come from the request itself, so the answer always covers exactly what was
        // asked.
        String[] permissions = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertNotNull(permissions);
        int[] results = new int[permissions.length];
        // Every permission gets the same result, so a partial grant is never simulated here.
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is matched to the recorded request intent and delivered with RESULT_OK. The
        // names and results extras are what the platform turns into the permission callback, and
        // the final idle runs whatever that callback posts.
        shadow.receiveResult(request.intent, android.app.Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
