/*
 * Keeps a process-wide registry of CacheStorage objects and runs aggregate operations over it:
 * summing sizes, summing only the auto-clean sizes, cleaning up every storage or deleting every
 * storage root. Storages join through register, and each aggregate walks the shared static list in
 * registration order. Each method first asks PatchProxy, and when the result is supported it
 * returns that result instead of running its own body.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.WorkerThread;
import app.log.AppLog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理App使用的存储
 */
public class CacheStorageManager {

    public static final String TAG = "ExampleStorageManager";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static and shared by all callers; holds storages in registration order, with no duplicates
     * because register checks contains before adding.
     */
    public static final List<CacheStorage> storageItems = new LinkedList<>();

    public static void register(CacheStorage storage) {
        if (PatchProxy.proxy(new Object[]{storage}, null, changeQuickRedirect, true, 9580, new Class[]{CacheStorage.class}, Void.class).isSupported) {
            return;
        }
        // contains compares with equals, so registering an equal storage twice leaves one entry;
        // the check scans the whole list.
        if (!storageItems.contains(storage)) {
            storageItems.add(storage);
        }
    }

    public static long getTotalSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9581, new Class[0], Long.class);
        if (result.isSupported) {
            return ((Number) result.result).longValue();
        }
        // Sums getSize over every registered storage; with none registered the total is 0.
        long total = 0;
        for (CacheStorage item : storageItems) {
            total += item.getSize();
        }
        return total;
    }

    public static long getCleanableSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9582, new Class[0], Long.class);
        if (result.isSupported) {
            return ((Number) result.result).longValue();
        }
        long total = 0;
        for (CacheStorage item : storageItems) {
            // Only storages reporting isAutoClean count; e.g. sizes 100 (auto-clean) and 50 (not)
            // give 100.
            if (item.isAutoClean()) {
                total += item.getSize();
            }
        }
        return total;
    }

    @WorkerThread
    public static void trimAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9583, new Class[0], Void.class).isSupported) {
            return;
        }
        // Runs cleanup on each storage in turn on the calling thread, which is why the method is
        // marked for a worker thread.
        for (CacheStorage item : storageItems) {
            item.cleanup();
        }
    }

    @WorkerThread
    public static void clearAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9584, new Class[0], Void.class).isSupported) {
            return;
        }
        for (CacheStorage item : storageItems) {
            item.deleteRoot();
        }
    }

    public static void ensureDirExists(File dir) {
        if (PatchProxy.proxy(new Object[]{dir}, null, changeQuickRedirect, true, 9585, new Class[]{File.class}, Void.class).isSupported) {
            return;
        }
        // A null dir or one that already exists is left alone; mkdir creates only the last path
        // segment, so a missing parent makes it fail and the failure is only logged.
        if (dir != null && !dir.exists()) {
            if (!dir.mkdir()) {
                AppLog.logError(TAG, "makeSureDirExists: mkdir failed, dir = " + dir);
            }
        }
    }
}
