/*
 * Keeps a tracking store under a byte limit taken from TrackerConfig, defaulting to 4 MiB.
 * shouldTrim compacts the store once it passes half the limit; above the limit it runs trimStorage
 * instead. trimStorage escalates from compaction to dropping the first half of the accumulation
 * chunk, twice, then all of it, then the normal chunk, and stops as soon as the size fits.
 */
package app.tracker.storage;

import androidx.annotation.NonNull;

import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.tracker.storage2.StorageChunk;
import app.tracker.storage2.TrackerDataStorage;
import app.device.TrackLogger;

/**
 * 埋点数据的清理策略
 */
public class TrackerTrimStrategy {

    /**
     * Marks a missing config; this value, like any limit at or below zero, falls back to the
     * default.
     */
    public static final long UNSET = -1L;

    /**
     * 丢弃存量的一半埋点
     *
     * @param chunk 备清理的埋点内容
     */
    private void discardOldestHalf(@NonNull StorageChunk chunk) {
        // Only the slicing runs under the chunk's lock; the slice is cleared after the lock is
        // released. Size 10 gives slice(0, 5), and size 1 gives slice(0, 0).
        StorageChunk slice;
        synchronized (chunk.unwrap()) {
            final int size = chunk.size();
            if (size == 0) {
                return;
            }
            slice = chunk.slice(0, size / 2);
        }
        slice.clear();
    }

    private long getMaxBytes() {
        TrackerConfig tConfig = TrackerManager.getInstance().getConfig();
        long maxBytes = tConfig == null ? UNSET : tConfig.getMaxCacheSize();
        // A zero, negative or UNSET limit becomes 4 * 1024 * 1024 = 4194304 bytes.
        return maxBytes <= 0 ? 1024 * 1024 * 4L : maxBytes;
    }

    private void trimStorage(@NonNull TrackerDataStorage storage) {
        final long maxBytes = getMaxBytes();
        // This first check is a strict less-than, while the later checks also stop when the size
        // equals the limit.
        if (storage.getActualSize() < maxBytes) {
            return;
        }
        // 第 1 步，清理 MMKV 文件的冗余内容
        storage.trim();
        if (storage.getActualSize() < maxBytes) {
            TrackLogger.warning(String.format("TrackerDataStorageTrimStrategy: file=%s 已清理MMKV文件的冗余内容", storage.getMmapId()));
            return;
        }

        // 第 2 步，清理一半的堆积区埋点
        final StorageChunk accumulation = storage.getAccumulation();
        discardOldestHalf(accumulation);
        storage.trim();
        TrackLogger.warning(String.format("TrackerDataStorageTrimStrategy: file=%s 本次清理了一半的堆积区埋点", storage.getMmapId()));
        if (storage.getActualSize() <= maxBytes) {
            return;
        }

        // 第 3 步，如果第 2 步之后文件依然超过最大限制
        // 则清理当前堆积区埋点余下的一半
        // 这个步骤其实和第 2 步是一样的，只是日志提示不同
        discardOldestHalf(accumulation);
        storage.trim();
        TrackLogger.warning(String.format("TrackerDataStorageTrimStrategy: file=%s 再次清理堆积区埋点余下的一半", storage.getMmapId()));
        if (storage.getActualSize() <= maxBytes) {
            return;
        }

        // 第 4 步，如果第 3 步之后文件依然超过最大限制
        // 清空当前堆积区的所有埋点
        accumulation.clear();
        storage.trim();
        TrackLogger.warning(String.format("TrackerDataStorageTrimStrategy: file=%s 堆积区埋点已全部清理", storage.getMmapId()));
        if (storage.getActualSize() <= maxBytes) {
            return;
        }

        // 第 5 步，如果第 4 步之后文件依然超过最大限制
        // 将非堆积区的埋点也全部清理
        storage.getNormal().clear();
        storage.trim();
        TrackLogger.warning(String.format("TrackerDataStorageTrimStrategy: file=%s 非堆积区的埋点已全部清理", storage.getMmapId()));
    }

    /**
     * 如果数据超出最大限制，则清理埋点
     * 否则清理冗余的内容
     *
     * @param storage 埋点数据存储对象
     */
    public boolean shouldTrim(@NonNull TrackerDataStorage storage) {
        long maxBytes = getMaxBytes();
        long actualSize = storage.getActualSize();
        // With the 4 MiB default, 5 MiB runs the full trim, 3 MiB only compacts, and 1 MiB does
        // nothing; the return value tells whether any trim ran.
        if (actualSize > maxBytes) {
            trimStorage(storage);
            return true;
        } else if (actualSize > maxBytes / 2) {
            storage.trim();
            return true;
        } else {
            return false;
        }
    }
}
