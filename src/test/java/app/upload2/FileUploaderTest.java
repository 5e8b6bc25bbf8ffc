/*
 * Logs in, writes a small mp3 file and uploads it through UploadConfigHolder with a listener that
 * records the url, the error code and an error text. The url must sit under the backend's files
 * path and end in .mp3, and the bytes stored under its last segment must equal the file's bytes.
 * Then two mp4 uploads, one to a file the test never creates and one with an empty path, must
 * report codes 1001 and 1002. The code holder is reset to zero between them.
 */
package app.upload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.user.profile.TestLogins;
import okhttp3.Headers;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * upload2 as the app sets it up at start (Launcher puts UploadAppConfig on UploadConfigHolder): an
 * mp3 gets its upload target from the token service and is PUT there; a missing file and an empty
 * path fail with 1001 and 1002 before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest extends WithBackendOnDefaultPort {

    @Test
    public void mp3IsPutToTheTokenTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        TestLogins.loginByPhone("13800138411");

        File mp3 = new File(app.getCacheDir(), "voice.mp3");
        // The stored bytes are read back from the backend and compared whole, so any change made
        // during upload would show.
        byte[] bytes = "ID3 some voice".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(bytes);
        }
        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // The new AtomicInteger is not read for this upload; only url and error end the wait.
        UploadConfigHolder.getInstance().upload("mp3", mp3.getAbsolutePath(), listener(url, error, new AtomicInteger()));
        waitFor(() -> url.get() != null || error.get() != null);
        assertEquals(null, error.get());
        assertTrue(url.get(), url.get().startsWith(BackendServer.baseUrl() + "/files/") && url.get().endsWith(".mp3"));
        byte[] stored = CommonHandlers.FILES.get(url.get().substring(url.get().lastIndexOf('/') + 1));
        assertNotNull(stored);
        assertArrayEquals(bytes, stored);

        AtomicInteger code = new AtomicInteger();
        // The test never creates none.mp4 in the cache folder, so this path points at no file.
        UploadConfigHolder.getInstance().upload("mp4", new File(app.getCacheDir(), "none.mp4").getAbsolutePath(),
                listener(new AtomicReference<>(), new AtomicReference<>(), code));
        waitFor(() -> code.get() != 0);
        assertEquals(1001, code.get());
        // Reset because the wait below ends on any non-zero code; without the reset, the 1001 left
        // from the last call would end it at once.
        code.set(0);
        // Only the code is checked for these two uploads; their url and error holders are thrown
        // away.
        UploadConfigHolder.getInstance().upload("mp4", "", listener(new AtomicReference<>(), new AtomicReference<>(), code));
        waitFor(() -> code.get() != 0);
        assertEquals(1002, code.get());
    }

    /**
     * Builds a listener that writes into the caller's holders: the url on success; on error, the
     * numeric code and a text made of the code, a space and the message.
     */
    private static UploadListener listener(AtomicReference<String> url, AtomicReference<String> error, AtomicInteger code) {
        return new UploadListener() {
            // onStart and onProgress do nothing, since no assertion looks at progress.
            public void onStart() {
            }

            public void onProgress(long current, long total) {
            }

            public void onSuccess(@NonNull String fileUrl, @Nullable String fileMD5, @Nullable Headers header) {
                url.set(fileUrl);
            }

            public void onError(int errorCode, @NonNull String errorMsg) {
                code.set(errorCode);
                error.set(errorCode + " " + errorMsg);
            }
        };
    }
}
