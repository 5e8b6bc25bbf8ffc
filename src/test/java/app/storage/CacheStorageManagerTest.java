/*
 * Registers a cache storage with a seven-day age limit and creates a file in its root. Trimming
 * all storages must keep that file, and clearing all storages must then remove it.
 */
package app.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * trimAll runs each registered storage's cleaners; clearAll deletes every auto-clean storage's root.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheStorageManagerTest {

    @Test
    public void trimKeepsFreshFilesAndClearDeletesThem() throws Exception {
        CacheStorage.init(RuntimeEnvironment.getApplication(), "storage");
        CacheStorage storage = CacheStorage.newBuilder("images").addMaxAgeDays(7).build();
        CacheStorageManager.register(storage);
        // The file is created just now, so its age is far below the seven days set on the builder
        // and trimAll must leave it.
        File fresh = new File(storage.getRootDir(), "fresh.jpg");
        assertTrue(fresh.createNewFile());

        CacheStorageManager.trimAll();
        assertTrue(fresh.exists());

        CacheStorageManager.clearAll();
        assertFalse(fresh.exists());
    }
}
