package app.log;

import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start opens its log (RmApplication.onCreate → IkLog.init over Xlog) and what the start
 * logs lands in the day's file under files/iklogger. IkLog first loads Xlog's two native libraries;
 * Robolectric makes System.loadLibrary a no-op in the classes it instruments (app.log, named in
 * robolectric.properties for every test), which stands in for a device that has them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogFileTest {

    @Test
    public void startWritesTheAppLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "iklogger");
        waitFor(() -> text(dir).contains("Logger Recorder Init") && text(dir).contains("play mode"));
        assertTrue(IkLog.enabled);
    }

    private static String text(File dir) {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }
}
