/*
 * Holds two streams of log records, accumulation and normal, each with a memory chunk usable at
 * once and an MMKV chunk set up later on an executor. The constructor submits a task that checks
 * free disk space, opens the MMKV file and, on success, calls switchToMmkv, which creates both
 * MMKV chunks and moves the memory records into them. Once an MMKV chunk exists, getAccumulation
 * and getNormal return it after moving any records that reached the memory chunk meanwhile;
 * otherwise they return the memory chunk. Size methods read the MMKV only after loading has
 * finished.
 */
package app.tracker.storage2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.device.ProcessUtils;
import app.device.StorageUtils;
import app.device.TrackLogger;

/**
 * @see MMKV
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TrackerDataStorage {

    public static final String ACCUMULATION_NAME = "Accumulation";
    public static final String NORMAL_NAME = "Normal";
    public static final String DIR_NAME = "tracker_data_storage";
    /**
     * 最小存储空间
     * <p>当前可用的存储空间低于{@code 30MB}时，将禁用外存存储</p>
     */
    public static final long MIN_FREE_SPACE_BYTES = 30 * 1024 * 1024;


    @NonNull
    public final String fileName;
    @Nullable
    public final Future<MMKV> mmkvFuture;
    @NonNull
    public final SortedMemoryStorageChunk memoryAccumulation;
    @Nullable
    public SortedMmkvStorageChunk accumulationStorage;
    @NonNull
    public final MemoryStorageChunk memoryNormal;
    @Nullable
    public MmkvStorageChunk normalStorage; // 当前进程记录的日志，会先存到内存中，在merge到MMKV

    /**
     * @param originFileName 原埋点存储文件名
     */
    @NonNull
    public static TrackerDataStorage create(@NonNull final String originFileName, @NonNull final Context context, @NonNull final ExecutorService executor) {
        // Each process gets its own directory: with files dir F and process name p the path is
        // F/tracker_data_storage/p, and an empty name uses F/tracker_data_storage.
        final String processName = ProcessUtils.getCurrentProcessName(context);
        final String rootPath = context.getFilesDir().getAbsolutePath();
        final String storagePath;
        if (TextUtils.isEmpty(processName)) {
            // 当前进程名为空的情况
            storagePath =
                    rootPath + File.separator + TrackerDataStorage.DIR_NAME;
        } else {
            storagePath =
                    rootPath + File.separator + TrackerDataStorage.DIR_NAME + File.separator + processName;
        }
        return new TrackerDataStorage(originFileName, storagePath, context, executor);
    }

    public TrackerDataStorage(@NonNull final String originFileName, @NonNull final String path, @NonNull Context context, @NonNull ExecutorService executor) {
        this.fileName = originFileName;
        this.memoryAccumulation = new SortedMemoryStorageChunk(ACCUMULATION_NAME);
        this.memoryNormal = new MemoryStorageChunk(NORMAL_NAME);
        TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, 即将进行异步加载, path=%s", originFileName, path));
        // 启用外存储存操作
        Callable<MMKV> callable = () -> {
            MMKV existingMMKV;
            long availableDiskSize = StorageUtils.getAvailableBytes(path, context);
            // On a nearly full disk the file is not opened, and the task returns null.
            if (availableDiskSize < MIN_FREE_SPACE_BYTES) {
                // 可用空间过小，将使用内存存储方案
                TrackLogger.warning(String.format("TrackerDataStorage: 检测到可用存储空间 %sMB <= %sMB, 将使用内存存储埋点数据, originFileName=%s, path=%s",
                        availableDiskSize / 1024 / 1024, TrackerDataStorage.MIN_FREE_SPACE_BYTES / 1024 / 1024, originFileName, path));
                existingMMKV = null;
            } else {
                existingMMKV = openMmkv(originFileName, path);
                if (existingMMKV == null) {
                    TrackLogger.warning(String.format("TrackerDataStorage: MMKV加载失败, 将使用内存存储埋点数据, originFileName=%s", originFileName));
                } else {
                    switchToMmkv(existingMMKV);
                }
            }
            return existingMMKV;
        };
        this.mmkvFuture = executor.submit(callable);
    }

    /**
     * 切换到mmkv存储区
     * <p>将memory内容合并到mmkv中，并丢弃</p>
     */
    private void switchToMmkv(@NonNull MMKV mmkv) {
        // The unlocked test skips taking the lock once both chunks exist, and the locked test
        // keeps two callers from creating them twice.
        if (this.accumulationStorage != null && this.normalStorage != null) return;
        synchronized (this) {
            if (this.accumulationStorage != null && this.normalStorage != null) return;
            TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, mmapID=%s 正在配置外存存储区", fileName, mmkv.mmapID()));
            this.accumulationStorage = new SortedMmkvStorageChunk(mmkv, ACCUMULATION_NAME);
            // merge empties each memory chunk. Records that land in one later are moved over by
            // getAccumulation and getNormal.
            accumulationStorage.merge(memoryAccumulation);
            this.normalStorage = new MmkvStorageChunk(mmkv, NORMAL_NAME);
            normalStorage.merge(memoryNormal);
            TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, mmapID=%s 已切换到外存存储区", fileName, mmkv.mmapID()));
        }
    }

    /**
     * 获取已加载完成的MMKV
     * <p>异步加载未完成时返回null</p>
     */
    @Nullable
    private MMKV getMmkv() {
        // Returns null without blocking while loading is still running, and also when the task
        // produced null.
        if (mmkvFuture == null || !mmkvFuture.isDone()) {
            return null;
        }
        try {
            // 最多等待20ms
            return mmkvFuture.get(20, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e) {
            TrackLogger.warning("TrackerDataStorage: getMMKV failed, e=" + e);
        } catch (TimeoutException timeoutException) {
            TrackLogger.warning("TrackerDataStorage: getMMKV timeout, mmkv未完成加载, e=" + timeoutException);
        }
        return null;
    }

    @Nullable
    private MMKV openMmkv(@NonNull String originFileName, @NonNull String path) {
        try {
            TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, 加载中, path=%s", originFileName, path));
            MMKV mmkv = MMKV.mmkvWithID(
                    originFileName /* 原MMKV文件名 */,
                    2 /* 多进程模式 */,
                    null, path
            );
            TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, 加载完成, actualSize=%s, fileSize=%s, mmkvID=%s", originFileName, mmkv.actualSize(), mmkv.totalSize(), mmkv.mmapID()));
            return mmkv;
        } catch (Throwable throwable) {
            TrackLogger.warning(String.format("TrackerDataStorage: 埋点存储文件%s, 加载失败, path=%s, throwable=%s", originFileName, path, throwable));
            return null;
        }
    }

    // 外部调用

    @NonNull
    public synchronized StorageChunk getAccumulation() {
        if (this.accumulationStorage != null) {
            // Records added afterwards to a memory chunk taken before the switch are moved over too.
            if (this.memoryAccumulation.size() > 0) this.accumulationStorage.merge(this.memoryAccumulation);
            return this.accumulationStorage;
        }
        return this.memoryAccumulation;
    }

    public synchronized long getTotalSize() {
        // Adds the MMKV entry count, which covers every key in the file, to the number of records
        // held in memory.
        return getMmkvUsedSize() + getMemoryCount();
    }

    @NonNull
    public String getMmapId() {

        MMKV mmkv = getMmkv();

        // An empty string means the MMKV is not loaded yet or storage fell back to memory.
        if (mmkv == null) return "";
        String mmapId = mmkv.mmapID();
        return mmapId == null ? "memory store" : mmapId;

    }

    public synchronized long getActualSize() {
        MMKV mmkv = getMmkv();

        if (mmkv == null) return 0;
        return mmkv.actualSize();

    }

    /**
     * @return mmkv已使用的数据容量
     */
    public synchronized long getMmkvUsedSize() {
        MMKV mmkv = getMmkv();

        if (mmkv == null) return 0;
        // count() is the number of keys in the whole file across both streams, not a byte size.
        return mmkv.count();

    }

    public synchronized long getCount() {
        return getMmkvCount() + getMemoryCount();
    }

    public synchronized long getMmkvCount() {
        long count = 0;
        // Counts the tracked keys of both MMKV chunks; each contributes zero while its chunk is
        // null.
        if (this.normalStorage != null) {
            count += this.normalStorage.size();
        }
        if (accumulationStorage != null) {
            count += this.accumulationStorage.size();
        }
        return count;
    }

    public synchronized long getMemoryCount() {
        long count = 0;
        count += this.memoryAccumulation.size();
        count += this.memoryNormal.size();
        return count;
    }

    @NonNull
    public synchronized StorageChunk getNormal() {
        if (this.normalStorage != null) {
            // Same catch-up as getAccumulation: records left in the memory chunk are moved before
            // the MMKV chunk is returned.
            if (this.memoryNormal.size() > 0) this.normalStorage.merge(this.memoryNormal);
            return this.normalStorage;
        } else {

            return this.memoryNormal;
        }
    }

    /**
     * @return mmkv数据文件的大小
     */
    public synchronized long getFileSize() {
        MMKV mmkv = getMmkv();

        if (mmkv == null) return 0;
        // totalSize is the size of the MMKV file, which can exceed actualSize.
        return mmkv.totalSize();

    }

    public void trim() {

        MMKV mmkv = getMmkv();
        // Not synchronized, and does nothing until the MMKV has loaded.
        if (mmkv != null) mmkv.trim();

    }

}
