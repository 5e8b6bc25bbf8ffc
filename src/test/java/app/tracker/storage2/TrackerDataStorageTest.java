/*
 * Holds back the storage's MMKV loading with a single-thread executor that is blocked on a latch,
 * and takes the in-memory chunk during that wait. It then releases the load, waits for the switch
 * to MMKV, and adds a record to the old chunk. The chunk getNormal returns afterwards must be a
 * different object that still holds that late record.
 */
package app.tracker.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The tracker's storage: records start in memory and move into MMKV once it has loaded. */
@RunWith(RobolectricTestRunner.class)
public class TrackerDataStorageTest {

    @Test
    public void recordAddedToTheMemoryChunkAfterTheSwitchIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // With one thread, the blocking task submitted first must finish before any later task on
        // this executor, such as the storage's loading, can run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch loading = new CountDownLatch(1);
        executor.submit(() -> {
            loading.await();
            return null;
        });
        // Robolectric's StorageManager knows no volumes, so the free space is read from the folder.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the storage service is hidden; every other service still comes from the
                // application.
                return Context.STORAGE_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        TrackerDataStorage storage = new TrackerDataStorage("tracker_switch_test", app.getFilesDir() + "/tracker_switch_test", context, executor);

        // Taken while loading is still blocked, so this is the memory chunk.
        StorageChunk taken = storage.getNormal();
        loading.countDown();
        // Waiting on the future makes sure the switch is done before the late record is added to
        // the old chunk.
        storage.mmkvFuture.get(5, TimeUnit.SECONDS);
        taken.addRaw("{\"md_eid\":\"late\"}");

        StorageChunk normal = storage.getNormal();
        assertNotSame(taken, normal);
        // Exactly one record shows the late one was carried over once and not duplicated.
        assertEquals(1, normal.size());
        assertTrue(normal.values().get(0).contains("late"));
        executor.shutdown();
    }
}
