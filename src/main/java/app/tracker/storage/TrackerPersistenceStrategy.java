/*
 * Holds one TrackerDataStorage for each of the priorities Core, Important and Normal, each named
 * through FILE_NAME_FORMAT, and chooses which part of a store to upload. Each store exposes a
 * normal chunk and an accumulation chunk. getUploadData picks the accumulation chunk only when a
 * task dispatcher exists, has not succeeded, and the normal chunk holds more than BATCH_SIZE
 * entries. takeBatches slices both chunks while holding each chunk's unwrap() object as a lock.
 */
package app.tracker.storage;

import android.content.Context;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.tracker.TrackerManager;
import app.tracker.monitor.ListenerGroup;
import app.tracker.storage2.StorageChunk;
import app.tracker.storage2.TrackerDataStorage;
import app.device.TrackLogger;

import tech.fenmeria.tracker.model.TrackerPriority;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TrackerPersistenceStrategy {
    public static final String FILE_NAME_FORMAT = "tracker_data_%s";
    /**
     * Caps the accumulation slice in takeBatches, and sets the normal-chunk size above which
     * getUploadData switches to accumulation.
     */
    public static final int BATCH_SIZE = 200;

    @NonNull
    public final Map<TrackerPriority, TrackerDataStorage> storages;

    public TrackerPersistenceStrategy(@NonNull Context context, @NonNull ExecutorService executorService) {
        Map<TrackerPriority, TrackerDataStorage> map = new HashMap<>();
        map.put(TrackerPriority.Core, TrackerDataStorage.create(String.format(FILE_NAME_FORMAT, "core"), context, executorService));
        map.put(TrackerPriority.Important, TrackerDataStorage.create(String.format(FILE_NAME_FORMAT, "important"), context, executorService));
        map.put(TrackerPriority.Normal, TrackerDataStorage.create(String.format(FILE_NAME_FORMAT, "normal"), context, executorService));
        storages = Collections.unmodifiableMap(map);
    }

    /**
     * Throws Error rather than an Exception for a missing key or a null store, so catch
     * (Exception) blocks do not catch it.
     */
    private void checkPriority(@NonNull TrackerPriority priority) {
        if (!storages.keySet().contains(priority)) {
            throw new Error(String.format("TrackerDataPersistenceStrategy: 未实现 %s 级别埋点对应的存储, priority缺失", priority.getLevelString()));
        }
        if (storages.get(priority) == null) {
            throw new Error(String.format("TrackerDataPersistenceStrategy: 未实现 %s 级别埋点对应的存储, 存储对象缺失", priority.getLevelString()));
        }
    }

    @NonNull
    public TrackerDataStorage getStorage(@NonNull TrackerPriority priority) {
        checkPriority(priority);
        return storages.get(priority);
    }

    @NonNull
    public StorageChunk getUploadData(@NonNull TrackerPriority priority) {
        checkPriority(priority);
        TrackerDataStorage storage = getStorage(priority);
        // Example: with the dispatcher not succeeded and 250 normal entries, this returns the
        // accumulation chunk; with 150 entries, or with no dispatcher, it returns the normal
        // chunk.
        return isOverThreshold(storage) ? storage.getAccumulation() : storage.getNormal();
    }

    @NonNull
    public Map<TrackerPriority, TrackerDataStorage> getAllStorages() {
        Map<TrackerPriority, TrackerDataStorage> map = new HashMap<>();
        for (TrackerPriority priority : storages.keySet()) {
            if (priority == null) {
                continue;
            }
            TrackerDataStorage storage = storages.get(priority);
            if (storage == null) {
                TrackLogger.info(String.format("TrackerDataPersistenceStrategy: 未找到priority=%s的埋点存储对象", priority.getLevelString()));
                continue;
            }
            map.put(priority, storage);
        }
        return map;
    }

    @NonNull
    public StorageChunk[] takeBatches(@NonNull TrackerPriority priority) {
        checkPriority(priority);
        TrackerDataStorage storage = getStorage(priority);

        StorageChunk normal = storage.getNormal();
        StorageChunk accumulation = storage.getAccumulation();

        // offset stays 0. The normal slice spans 0 to size-1, or is null when that chunk is empty.
        // The accumulation slice ends at size-1 and starts at most BATCH_SIZE before it: 500
        // entries give slice(300, 499), and 120 give slice(0, 119).
        int offset = 0;
        StorageChunk normalSlice;
        StorageChunk accumulationSlice = null;

        synchronized (normal.unwrap()) {
            final int base = normal.size();
            normalSlice = base > 0 ? normal.slice(offset, Math.max(offset, normal.size() - 1)) : null;
        }

        synchronized (accumulation.unwrap()) {
            final int base = accumulation.size();
            if (base > 0) {
                accumulationSlice = accumulation.slice(Math.max(offset, base - BATCH_SIZE), base - 1);
            }
        }

        // Index 0 is the normal slice and index 1 the accumulation slice; either may be null.
        return new StorageChunk[]{normalSlice, accumulationSlice};
    }

    /**
     * A missing dispatcher counts as not over the threshold; the normal chunk's size decides only
     * when isSucceeded is false.
     */
    private boolean isOverThreshold(@NonNull TrackerDataStorage storage) {
        final ListenerGroup dispatcher = TrackerManager.getInstance().getTaskDispatcher();
        if (dispatcher != null) {
            if (!dispatcher.isSucceeded()) {
                return storage.getNormal().size() > BATCH_SIZE;
            }
        }
        return false;
    }
}
