/*
 * Keeps a directory at or under a byte limit. shouldClean measures the whole root with
 * FileUtils.sizeOf, and clean measures it again and hands the excess to the FileClearStrategy to
 * delete.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.util.file.FileUtils;

import java.io.File;

/**
 * 目录的总大小超过限制时，按指定的清理方式删除文件
 * <p>
 *
 */
public class SizeLimitCleaner implements FileCleaner {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final FileClearStrategy clearStrategy;
    public final long maxSize;

    /**
     * @param maxSize       最大文件大小限制, 单位为 bytes
     * @param clearStrategy 达到大小限制时的清理方式
     */
    public SizeLimitCleaner(@IntRange(from = 100L) long maxSize, FileClearStrategy clearStrategy) {
        this.maxSize = maxSize;
        this.clearStrategy = clearStrategy;
    }

    /**
     * 如果当前该目录下的文件大小超过了限制大小，则进行清理
     *
     * @param rootDir 根目录
     * @return 当前该目录下的文件大小是否超过了限制大小
     */
    @Override
    public boolean shouldClean(@NonNull File rootDir) {
        if (PatchProxy.isSupport(new Object[]{rootDir}, this, changeQuickRedirect, false, 9887, new Class[]{File.class}, Boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{rootDir}, this, changeQuickRedirect, false, 9887, new Class[]{File.class}, Boolean.class);
        } else {
            long currentSize = FileUtils.sizeOf(rootDir);
            // The comparison is strictly greater, so a directory exactly at maxSize is left alone.
            return currentSize > maxSize;
        }
    }

    /**
     * 真正进行清理的方法
     *
     * @param rootDir 根目录
     */
    @Override
    public void clean(@NonNull File rootDir) {
        if (PatchProxy.isSupport(new Object[]{rootDir}, this, changeQuickRedirect, false, 9888, new Class[]{File.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootDir}, this, changeQuickRedirect, false, 9888, new Class[]{File.class}, Void.class);
        } else {
            // The size is measured again because other cleaners may have run since shouldClean.
            // Example: a limit of 52,428,800 bytes and a current size of 62,914,560 bytes ask the
            // strategy to free 10,485,760 bytes; a zero or negative excess does nothing.
            long currentSize = FileUtils.sizeOf(rootDir);
            long deleteSize = currentSize - maxSize;
            if (deleteSize > 0) {
                clearStrategy.trimToSize(rootDir, deleteSize);
            }
        }
    }
}
