/*
 * Deletes each top-level entry of the root whose last-modified time is at least the configured age
 * old. shouldClean always returns true, so a CompositeCleaner holding this cleaner always reports
 * that cleaning is needed.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.NonNull;

import app.util.file.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 顾名思义，每个文件有个最长有效期，超过这个日期没有 访问/修改 过的文件会被自动清理
 * <p>
 * 内部使用文件的最后修改时间来确认需要删除的文件，所以如果需要自定义需要注意更新文件
 * 的最后修改时间
 *
 */
public class MaxAgeCleaner implements FileCleaner {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final long maxAgeMillis;

    /**
     * @param maxAge   最大时效, 单位根据 {@code timeUnit} 参数
     * @param timeUnit 时效的时间单位
     */
    public MaxAgeCleaner(int maxAge, TimeUnit timeUnit) {
        // Example: 7 with TimeUnit.DAYS gives 604,800,000 ms.
        maxAgeMillis = timeUnit.toMillis(maxAge);
    }


    @Override
    public boolean shouldClean(@NonNull File rootDir) {
        return true;
    }

    /**
     * 删除超过最大时效未更新过的文件
     *
     * @param rootDir 根目录
     */
    @Override
    public void clean(@NonNull File rootDir) {
        if (PatchProxy.isSupport(new Object[]{rootDir}, this, changeQuickRedirect, false, 10481, new Class[]{File.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootDir}, this, changeQuickRedirect, false, 10481, new Class[]{File.class}, Void.class);
        } else {

            File[] files = rootDir.listFiles();
            if (files == null) {
                return;
            }

            for (File f : files) {
                long curTime = System.currentTimeMillis();
                // Only each entry's own timestamp is checked, so a directory is judged by its own
                // modification time, not by its newest child. A timestamp of 0 makes the entry
                // count as expired. Example: with 7 days, an entry changed 8 days ago is
                // 691,200,000 ms old and is deleted.
                long mTime = f.lastModified();
                if (curTime - mTime >= maxAgeMillis) {
                    FileUtils.deleteFilesRecursively(f);

                    FileClearStrategy.deleteFile(f);
                }
            }
        }
    }
}
