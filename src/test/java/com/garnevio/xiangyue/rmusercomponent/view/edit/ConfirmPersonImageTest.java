/*
 * Drives the real-person check end to end against the test backend. A second login first stores a
 * portrait and nick for the account, and then the app logs in by phone. The test opens the
 * authentication list by its ARouter path, taps row 0, and hands a generated PNG to the picker's
 * result listener instead of using a real camera. The confirm page is built from the intent the
 * guide started, and its submit is judged by the page finishing.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * Real-person check: the cert list's real-person row opens the person-image guide; its button takes a
 * photo (camera permission, the picker's camera), which the confirm page uploads; with the portrait
 * already set, confirm submits the photo and the page closes on the stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPersonImageTest extends WithBackend {

    @Test
    public void guidePhotoIsUploadedAndSubmitted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        // peerLogin gives the uid at [0] and the session at [1]. The profile update goes through
        // that separate session, so the portrait is already stored when the app's own login loads
        // the profile.
        String[] before = TestLogins.peerLogin("13800138621");
        TestLogins.post("USER_PROFILE_UPDATE?uid=" + before[0] + "&sid=" + before[1],
                "{\"portrait\":\"" + BackendServer.baseUrl() + "/files/me.jpg\",\"nick\":\"Yu\"}");
        TestLogins.loginByPhone("13800138621");
        FeatureSwitches.appStarted = true;
        // Granting camera and storage up front lets the guide's permission checks pass without a
        // request dialog that the test would have to answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ARouter.getInstance().build("/user/authentication").navigation(app);
        ActivityAuthentication certs = TestLogins.openNext(app, ActivityAuthentication.class).get();
        RecyclerView list = certs.findViewById(R.id.recyclerView);
        // Three rows must be in the adapter and row 0 must have a bound holder before it can be
        // clicked; reading its itemView earlier would give a null holder.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null, Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ConfirmPersonImageGuideActivity guide = TestLogins.openNext(app, ConfirmPersonImageGuideActivity.class).get();
        // the picker ignores an open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.findViewById(R.id.tv_confirm).performClick();
        // Only the picker's result listener being set shows that the camera was opened; the test
        // later calls that listener directly with a result.
        waitFor(() -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != null, Duration.ofMillis(100));
        assertNotNull("the camera opened", SelectorProviders.getInstance().getSelectorConfig().onResultCallListener);

        // A real image file is needed because the confirm page uploads from this path. It is a
        // 40×60 ARGB_8888 bitmap written as PNG, where the quality value 100 has no effect.
        File photo = new File(app.getCacheDir(), "me-now.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Path and real path both point at the same file, and the result list holds just this one
        // entry, as a single camera shot would.
        LocalMedia taken = new LocalMedia();
        taken.setPath(photo.getAbsolutePath());
        taken.setRealPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(taken);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        // The started intent must carry the local file path under the extra "current_file"; the
        // guide finishes itself once it has started the confirm page.
        Intent confirmIntent = TestLogins.waitForStart(app, ConfirmPersonImageVMActivity.class);
        assertEquals(photo.getAbsolutePath(), confirmIntent.getStringExtra("current_file"));
        assertTrue("the guide closes once the confirm page is opened", guide.isFinishing());
        // Robolectric does not bring the started activity to life on its own, so it is built from
        // the captured intent and taken through create, start and resume.
        ConfirmPersonImageVMActivity confirm =
                Robolectric.buildActivity(ConfirmPersonImageVMActivity.class, confirmIntent).setup().get();
        // Both the uploaded picture URL and the portrait have to be loaded before confirm. An
        // upload counts as done only once the URL lies under the backend's /files/ path.
        waitFor(() -> confirm.getCurrentPic() != null && confirm.getPortraint() != null, Duration.ofMillis(100));
        assertTrue(confirm.getCurrentPic().startsWith(BackendServer.baseUrl() + "/files/"));

        confirm.findViewById(R.id.tv_confirm).performClick();
        // The waitFor returns once the page is finishing or its wait runs out, which is why the
        // assertion that follows is still needed.
        waitFor(confirm::isFinishing, Duration.ofMillis(100));
        assertTrue("the page closes only on the stand-in's dm_error 0", confirm.isFinishing());
    }
}
