/*
 * Creates the folder that SpineResourceManager unpacks a zip into, named by
 * DigestUtils.encodeString of the zip URL without its query, and puts a file in it. It then checks
 * that prefetchWithCallback runs the caller's task before it returns.
 */
package app.spine.download;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.digest.DigestUtils;
import app.spine.model.SpineZipInfo;

/**
 * A Spine zip already unpacked under the spine folder is not fetched again, and the caller's task is run.
 */
@RunWith(RobolectricTestRunner.class)
public class SpineResourceManagerTest {

    @Test
    public void prefetchOfAnUnpackedZipRunsTheTask() throws Exception {
        SpineResourceManager manager = SpineResourceManager.getInstance();
        SpineZipInfo info = new SpineZipInfo();
        info.zip_url = "http://127.0.0.1:18080/spine/heart.zip?t=1";
        // The query t=1 is left out of the hashed URL, so the test passes only if the manager
        // ignores the query when naming the folder.
        File unpacked = new File(manager.getSpineDir(), DigestUtils.encodeString("http://127.0.0.1:18080/spine/heart.zip"));
        assertTrue(unpacked.mkdirs());
        assertTrue(new File(unpacked, "heart.bundle").createNewFile());

        // A one-element array lets the lambda set a flag that is read right after the call, which
        // shows the task ran synchronously.
        final boolean[] ran = {false};
        manager.prefetchWithCallback(info, () -> ran[0] = true);
        assertTrue(ran[0]);
    }
}
