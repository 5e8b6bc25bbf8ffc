/*
 * Each case logs in against the backend, publishes a mode-2 release, opens MainActivity and taps
 * the update dialog's positive button. The test then plays the system's part by changing the
 * recorded download request's sizes, file and status. The custom shadow rebuilds each query result
 * so that sizes read with getInt are the ones the test set. tearDown closes the main page and
 * resets the started flag, the once-a-day dialog time and the backend, so the next case sees the
 * dialog again.
 */
package com.garnevio.xiangyue.commoncomponent.utils;

import static app.user.profile.TestLogins.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.download.ApkDownloader;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import app.util.FeatureSwitches;
import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import stubs.backend.UserHandlers;

/**
 * The update dialog's "update" (main's update check, mode 2): the release's APK is handed to the
 * system's download manager with the url the check answered; the dialog shows the download's
 * progress, closes when it is done, and the downloaded file goes to the installer through the
 * app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateApkDownloadTest.SystemDownloads.class)
public class UpdateApkDownloadTest {
    /** The system's download manager, whose rows also answer getInt for their sizes (Robolectric's answer 0). */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only these five columns exist in the rebuilt cursor, so a query for any other column
            // gets index -1.
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_URI,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
            MatrixCursor rows = new MatrixCursor(columns);
            // The parent shadow applies the query's filter. This method only copies each row it
            // returns, reading every value by column name.
            Cursor c = super.query(query);
            while (c.moveToNext()) {
                // Stored in a MatrixCursor, a total size read as the long 4096 is answered as 4096
                // by getInt too.
                rows.addRow(new Object[]{c.getLong(c.getColumnIndex(columns[0])), c.getInt(c.getColumnIndex(columns[1])),
                        c.getString(c.getColumnIndex(columns[2])), c.getLong(c.getColumnIndex(columns[3])),
                        c.getLong(c.getColumnIndex(columns[4]))});
            }
            return rows;
        }
    }

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            // Takes the page through its remaining lifecycle so its dialog and download listeners
            // end with the test.
            main.pause().stop().destroy();
        }
        FeatureSwitches.appStarted = false;
        // the optional update dialog shows once a day: each case starts with it not shown yet
        AppConfig.commonStore.remove(AppConfig.ConfigValues.INSTANCE.getUpdateDialogTime());
        TestLogins.stopBackend();
    }

    @Test
    public void updateDownloadsTheReleaseAndHandsItToTheInstaller() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138702");
        UserHandlers.privacyVersion = 0;
        // A 4096-byte body that starts with the letters P and K, the rest zeros. Its length is
        // compared with the file on disk at the end.
        byte[] apk = new byte[4096];
        apk[0] = 'P';
        apk[1] = 'K';
        CommonHandlers.publishRelease("9.9.9", 2, apk);

        // Clearing the dialog record means shownDialog only finds dialogs opened by this main
        // page.
        ShadowDialog.reset();
        main = TestLogins.openMain();
        waitFor(() -> shownDialog(ApkVersionUpdateDialog.class) != null);
        ApkVersionUpdateDialog dialog = shownDialog(ApkVersionUpdateDialog.class);
        assertEquals("更新", ((TextView) dialog.findViewById(R.id.tvPositive)).getText().toString());
        dialog.findViewById(R.id.tvPositive).performClick();

        // the system's download manager got the release's url
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one request is awaited, so a second enqueue for the same click would stall the
        // wait.
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        String url = download.getUri().toString();
        // The url must come from the backend this test started and name the published version.
        assertTrue(url, url.startsWith(BackendServer.baseUrl()) && url.endsWith("release-9.9.9.apk"));

        // the download runs as the system runs it: half, then all of the file
        byte[] body;
        // The shadow does not fetch anything, so the test reads the body from the backend itself
        // to write it later where the system would.
        try (InputStream in = new URL(url).openStream()) {
            body = in.readAllBytes();
        }
        download.setTotalSize(body.length);
        // 2048 of 4096 bytes, which the dialog must show as 50%.
        download.setBytesSoFar(body.length / 2);
        waitFor(() -> "下载更新中 50%".equals(
                ((TextView) dialog.findViewById(R.id.download_text)).getText().toString()));
        File target = new File(download.getDestination().getPath());
        // The file is written before the byte count reaches the total, so it already exists when
        // the app hands it to the installer.
        Files.write(target.toPath(), body);
        download.setBytesSoFar(body.length);

        // done: the dialog closes and the file goes to the installer
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next;
            // All queued starts are drained and the last VIEW intent is kept, since other
            // activities may have been started before the installer.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        assertFalse(dialog.isShowing());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives a content URI from the app's file provider, and its last segment
        // ends with the downloaded file's name.
        assertEquals("com.garnevio.xiangyue.GaiaFileProvider", install[0].getData().getAuthority());
        assertNotNull(install[0].getData().getLastPathSegment());
        assertTrue(install[0].getData().getLastPathSegment().endsWith(target.getName()));
        // A length of 4096 shows the whole body was written to the destination.
        assertEquals(apk.length, target.length());
    }

    @Test
    public void aDownloadTheSystemGivesUpOnEnds() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138703");
        UserHandlers.privacyVersion = 0;
        CommonHandlers.publishRelease("9.9.9", 2, new byte[]{'P', 'K'});

        ShadowDialog.reset();
        main = TestLogins.openMain();
        waitFor(() -> shownDialog(ApkVersionUpdateDialog.class) != null);
        ApkVersionUpdateDialog dialog = shownDialog(ApkVersionUpdateDialog.class);
        dialog.findViewById(R.id.tvPositive).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);

        // the download fails: the app stops counting it as running, so an update check may start again
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        // A download state of 0 means the app has stopped counting the download as running.
        waitFor(() -> ApkDownloader.INSTANCE.getDownloadState() == 0);

        // the user then closes the update dialog
        dialog.findViewById(R.id.tvNegative).performClick();
        assertFalse(dialog.isShowing());
    }
}
