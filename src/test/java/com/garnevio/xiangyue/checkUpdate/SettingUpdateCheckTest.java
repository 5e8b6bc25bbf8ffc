/*
 * Publishes release 9.9.9 to the test backend, opens settings through the jump service, taps the
 * update row and accepts the dialog. It then checks that Robolectric's DownloadManager shadow
 * recorded one request for that release's file on the backend. appStarted is set so the pages
 * built here stay open. tearDown clears it again because it is a static flag that would otherwise
 * reach later tests.
 */
package com.garnevio.xiangyue.checkUpdate;

import static app.user.profile.TestLogins.shownDialog;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import app.user.profile.TestLogins;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.checkupdate.R;
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;

/** Settings' update row: a newer release is offered in the update dialog; its "update" downloads the release. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateCheckTest {

    @After
    public void tearDown() {
        // The flag is static and survives between tests, so it is reset here even when the test
        // fails.
        FeatureSwitches.appStarted = false;
        TestLogins.stopBackend();
    }

    @Test
    public void updateRowOffersAndDownloadsTheRelease() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138803");
        FeatureSwitches.appStarted = true; // as the splash marks it (pages opened before it close at once)
        CommonHandlers.publishRelease("9.9.9", 2, new byte[]{'P', 'K', 0, 0});

        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToSetting(app);
        // This waitForStart overload takes the expected activity class.
        Intent next = waitForStart(app, GSSettingVMActivity.class);
        GSSettingVMActivity settings = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup().get();

        settings.findViewById(R.id.user_3).performClick();
        waitFor(() -> shownDialog(ApkVersionUpdateDialog.class) != null);
        ApkVersionUpdateDialog dialog = shownDialog(ApkVersionUpdateDialog.class);
        // tvPositive comes from the base module's R, not the checkupdate R imported above, hence
        // the fully qualified name.
        dialog.findViewById(com.garnevio.xiangyue.R.id.tvPositive).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download is queued after the click has been handled, so the request count is polled;
        // exactly one request is expected.
        waitFor(() -> downloads.getRequestCount() == 1);
        String url = shadowOf(downloads.getRequest(0)).getUri().toString();
        // The URL doubles as the failure message, so a mismatch reports what was actually
        // requested.
        assertTrue(url, url.startsWith(BackendServer.baseUrl()) && url.endsWith("release-9.9.9.apk"));
    }
}
