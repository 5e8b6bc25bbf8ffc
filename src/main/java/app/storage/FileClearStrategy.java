/*
 * Decides which top-level entries of a directory to delete when it grows too large. Subclasses
 * only choose an order through sort, and trimToSize deletes from the front of that order until
 * enough bytes have been counted. Two ready-made strategies use the shared comparators to sort by
 * oldest modification time or by largest size. deleteFile is also used by MaxAgeCleaner to remove
 * a single entry and log when the delete fails.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;

import app.log.AppLog;
import app.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 策略类，当文件到达所限制的大小时，文件清理的方式
 * <p>
 * 按文件的最后修改时间或文件大小排序来确认需要先删除的文件，按修改时间清理时
 * 需要注意更新文件的最后修改时间
 */
public abstract class FileClearStrategy {
    public static final String TAG = "ClearStrategy";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 优先将file文件列表按最后修改日期排序
     */
    @VisibleForTesting
    public static final Comparator<File> oldestFirst = new Comparator<File>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int compare(File f1, File f2) {
                if (PatchProxy.isSupport(new Object[]{f1, f2}, this, changeQuickRedirect, false, 10492, new Class[]{File.class, File.class}, Integer.class)) {
                    return (Integer) PatchProxy.accessDispatch(new Object[]{f1, f2}, this, changeQuickRedirect, false, 10492, new Class[]{File.class, File.class}, Integer.class);
                } else {
                    // Orders by ascending last-modified time, so the least recently changed
                    // entries come first. An entry whose time cannot be read reports 0 and sorts
                    // first.
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            }
    };

    /**
     * 优先将file按文件大小倒序排序
     */
    @VisibleForTesting
    public static final Comparator<File> largestFirst = Collections.reverseOrder(new Comparator<File>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int compare(File f1, File f2) {
            if (PatchProxy.isSupport(new Object[]{f1, f2}, this, changeQuickRedirect, false, 10352, new Class[]{File.class, File.class}, Integer.class)) {
                return (Integer)PatchProxy.accessDispatch(new Object[]{f1, f2}, this, changeQuickRedirect, false, 10352, new Class[]{File.class, File.class}, Integer.class);
            } else {
                // This inner comparator orders by ascending FileUtils.sizeOf; reverseOrder flips
                // it, so the largest entry comes first.
                return Long.compare(FileUtils.sizeOf(f1), FileUtils.sizeOf(f2));
            }
        }
    });

    public static final FileClearStrategy largestFirstStrategy = new FileClearStrategy() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void sort(List<File> files) {
            if (PatchProxy.isSupport(new Object[]{files}, this, changeQuickRedirect, false, 9941, new Class[]{List.class}, Void.class)) {
                PatchProxy.accessDispatchVoid(new Object[]{files}, this, changeQuickRedirect, false, 9941, new Class[]{List.class}, Void.class);
            } else {
                Collections.sort(files, FileClearStrategy.largestFirst);
            }
        }

    };
    public static final FileClearStrategy oldestFirstStrategy = new FileClearStrategy() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void sort(List<File> files) {
            if (PatchProxy.isSupport(new Object[]{files}, this, changeQuickRedirect, false, 10205, new Class[]{List.class}, Void.class)) {
                PatchProxy.accessDispatchVoid(new Object[]{files}, this, changeQuickRedirect, false, 10205, new Class[]{List.class}, Void.class);
            } else {
                Collections.sort(files, FileClearStrategy.oldestFirst);
            }
        }
    };

    /**
     * Must sort the given list in place into deletion order; trimToSize passes a mutable copy.
     */
    public abstract void sort(List<File> files);

    public static void deleteFile(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, (Object) null, changeQuickRedirect, true, 9977, new Class[]{File.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{file}, (Object) null, changeQuickRedirect, true, 9977, new Class[]{File.class}, Void.class);
        } else {
            // A false result is only logged, not thrown, so callers carry on with the next entry.
            boolean success = file.delete();
            if (!success) {
                AppLog.logError(TAG, "delete file failed, file:" + file);
            }

        }
    }

    public void trimToSize(@NonNull File rootDir, long deleteSize) {
        if (!PatchProxy.isSupport(new Object[]{rootDir, new Long(deleteSize)}, this, changeQuickRedirect, false, 9978, new Class[]{File.class, Long.class}, Void.class)) {
            // Only the direct children of rootDir are listed. A null listing, as when rootDir is
            // not a readable directory, ends the trim with nothing deleted.
            File[] files = rootDir.listFiles();
            if (files == null) {
                return;
            }

            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that sort
            // and remove(0) can change.
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            this.sort(fileList);

            long deletedSize = 0L;
            // Example: deleteSize 30 MB with sorted sizes 20, 15 and 5 MB deletes the first two
            // (35 MB counted) and keeps the last. Sizes are counted before deletion, so a failed
            // delete still counts toward the total.
            while (deletedSize < deleteSize && !fileList.isEmpty()) {
                File f = fileList.remove(0);
                deletedSize += FileUtils.sizeOf(f);
                FileUtils.deleteFilesRecursively(f);
                deleteFile(f);
            }

        } else {
            PatchProxy.accessDispatchVoid(new Object[]{rootDir, new Long(deleteSize)}, this, changeQuickRedirect, false, 9978, new Class[]{File.class, Long.class}, Void.class);
        }
    }
}
