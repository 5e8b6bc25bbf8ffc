/*
 * Writes a short file into the cache folder and uploads it twice through UploadDialog on a
 * FragmentActivity. The first upload has no session: the test waits for onFailure and for the
 * fragment tagged upload to go away. The second runs after a phone login and waits for a url or a
 * failure. The url must sit under the backend's files path and end in .jpg. The bytes stored under
 * its last segment must equal those written.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.user.profile.TestLogins;
import stubs.backend.BackendServer;
import stubs.backend.CommonHandlers;
import app.user.profile.WithBackendOnDefaultPort;

/**
 * The picture upload dialog: while shown it posts the picture through UploadManager to the
 * IMAGE_UPLOAD service, hands the url of the stored picture to its callback and closes; a refused
 * upload (no session) reaches the callback as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDialogTest extends WithBackendOnDefaultPort {

    @Test
    public void pictureIsUploadedAndItsUrlReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.startSdk(app);
        File picture = new File(app.getCacheDir(), "portrait.jpg");
        // The array is kept so the stored file can be compared with it byte for byte at the end.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // without a session the service refuses the picture: the dialog reports the failure and closes
        AtomicBoolean refused = new AtomicBoolean();
        // onSuccess does nothing in this round; only the failure flag ends the first wait.
        UploadDialog.newInstance(picture.getAbsolutePath(), 1).setCallback(new UploadDialog.UploadDialogCallback() {
            public void onSuccess(String imgUrl) {
            }

            public void onFailure() {
                refused.set(true);
            }
        }).show(activity.getSupportFragmentManager(), "upload");
        waitFor(refused::get);
        // Both rounds use the tag upload, so the first dialog must be gone before the second is
        // shown and looked up by that tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("upload") == null);

        // Logging in gives the second upload the session the first one lacked.
        TestLogins.loginByPhone("13800138421");
        AtomicReference<String> url = new AtomicReference<>();
        AtomicBoolean failed = new AtomicBoolean();
        UploadDialog dialog = UploadDialog.newInstance(picture.getAbsolutePath(), 1).setCallback(new UploadDialog.UploadDialogCallback() {
            public void onSuccess(String imgUrl) {
                url.set(imgUrl);
            }

            public void onFailure() {
                failed.set(true);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "upload");
        waitFor(() -> url.get() != null || failed.get());

        // On failure, the message in the uploader's result LiveData becomes the assertion text, so
        // a failed upload shows its cause; on success, that text is empty.
        assertNotNull(failed.get() ? String.valueOf(dialog.presenter.uploader.resultLiveData.getValue().message) : "", url.get());
        assertTrue(url.get(), url.get().startsWith(BackendServer.baseUrl() + "/files/") && url.get().endsWith(".jpg"));
        // The key into FILES is the url's last path segment, the part after its final slash.
        assertArrayEquals(bytes, CommonHandlers.FILES.get(url.get().substring(url.get().lastIndexOf('/') + 1)));
        // The dialog closes itself after handing over the url; this wait shows it has left the
        // fragment manager.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("upload") == null);
    }
}
