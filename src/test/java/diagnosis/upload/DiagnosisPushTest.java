/*
 * Drives a diagnosis task end to end through the Xiaomi pass-through receiver against the stub
 * backend. The test writes one known log file, registers its directory as a pending log path and
 * delivers a diagnosis message. It then waits for the server to record a result url under the app
 * name, fetches the uploaded bytes from the stub file store by the url's last path segment, and
 * scans the zip for an entry ending in app.log whose contents equal the written line.
 */
package diagnosis.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import app.launcher.logupload.LogFetchConfig;
import app.logupload.LogUploadManager;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import stubs.backend.InfraHandlers;
import tech.fenmeria.comm.push.platform.mi.MiMessageReceiver;
import app.user.profile.TestLogins;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * A diagnosis task pushed through a vendor channel (Xiaomi pass-through) reaches DiagnosisUploader,
 * which the app's start registers as a push callback: the logs are zipped, uploaded and the
 * package's url confirmed to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisPushTest extends WithBackendOnDefaultPort {

    @Test
    public void pushedDiagnosisUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        // what Launcher.startSdk does once the service info names the log-fetch URLs
        if (LogUploadManager.getInstance().config == null) {
            // initialize runs only when startSdk left no config, so an existing config stays in
            // place.
            LogUploadManager.getInstance().initialize(new LogFetchConfig(app));
        }

        File dir = new File(app.getFilesDir(), "diag-logs");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.log"))) {
            out.write("diagnosis line\n".getBytes(StandardCharsets.UTF_8));
        }
        LogUploadManager.getInstance().addPendingPath(dir.getAbsolutePath());
        // The stub server files each log result under this app name, so it is the key the wait
        // below looks up.
        String appName = LogUploadManager.getInstance().config.getAppName();

        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"type\":\"diagnosis\",\"cmd\":\"client_log\",\"taskid\":\"task-7\"}");
        new MiMessageReceiver().onReceivePassThroughMessage(app, message);

        waitFor(() -> InfraHandlers.LOG_RESULTS.containsKey(appName));
        // Removing the entry from the static map keeps this result from being seen by a later test
        // that uses the same key.
        String url = InfraHandlers.LOG_RESULTS.remove(appName);
        assertTrue(url.startsWith(BackendServer.baseUrl() + "/files/"));
        // The url ends in the stored file's id: a url ending in /files/abc looks up the uploaded
        // bytes under abc.
        byte[] zip = CommonHandlers.FILES.get(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull(zip);
        boolean found = false;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                // readAllBytes reads only the current entry, so each entry's contents are compared
                // on their own; the |= keeps found true once any entry matches.
                found |= e.getName().endsWith("app.log")
                        && "diagnosis line\n".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(found);
    }
}
