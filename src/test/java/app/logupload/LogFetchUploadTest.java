package app.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.launcher.logupload.LogFetchConfig;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import stubs.backend.InfraHandlers;
import app.user.profile.TestLogins;

/**
 * The server asks for the app's logs (log-fetch status 1): the log folder is zipped, PUT to the
 * target the upload token names, and the package's url is reported back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogFetchUploadTest {

    @After
    public void stopBackend() {
        InfraHandlers.LOG_REQUESTS.clear();
        InfraHandlers.LOG_RESULTS.clear();
        BackendServer.stop();
    }

    @Test
    public void askedLogsReachTheServer() throws Exception {
        BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointConfigAtBackend(app);

        // what Launcher.startSdk does for the log fetch (the whole start is left alone: its
        // service-info and network set-up outlive this test in the shared JVM)
        if (LogUploadManager.getInstance().config == null) {
            LogUploadManager.getInstance().initialize(new LogFetchConfig(app));
        }

        File dir = new File(app.getFilesDir(), "fetch-logs");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.log"))) {
            out.write("line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        }
        LogUploadManager.getInstance().addPendingPath(dir.getAbsolutePath());
        String appName = LogUploadManager.getInstance().config.getAppName();
        InfraHandlers.LOG_REQUESTS.add(appName);

        LogUploadManager.getInstance().queryFetchTask();

        waitFor(() -> InfraHandlers.LOG_RESULTS.containsKey(appName));
        String url = InfraHandlers.LOG_RESULTS.get(appName);
        assertTrue(url.startsWith(BackendServer.baseUrl() + "/files/"));
        byte[] zip = CommonHandlers.FILES.get(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull(zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("1_app.log", entry.getName());
            assertEquals("line one\nline two\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
