/*
 * Defines the two-step cleaning contract, a shouldClean test followed by clean, both run on a
 * worker thread against one root directory. CompositeCleaner combines several cleaners. It asks
 * for cleaning if any member does, and when cleaning it runs the members in list order, asking
 * each one again first.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 为一个目录指定一个或多个自动清理策略
 *
 */
public interface FileCleaner {

    /**
     * 判断是否需要进行清理的过程
     *
     * @param rootDir 根目录
     * @return 是否需要继续 {@code clean()} 过程
     */
    @WorkerThread
    boolean shouldClean(@NonNull File rootDir);

    /**
     * 执行清理的过程
     *
     * @param rootDir 根目录
     */
    @WorkerThread
    void clean(@NonNull File rootDir);

    /**
     * 将各个 {@link FileCleaner} 组合成一个完整的清理策略
     */
    class CompositeCleaner implements FileCleaner {

        public static ChangeQuickRedirect changeQuickRedirect;
        public final List<FileCleaner> cleaners;

        /**
         * 传入多个单个的 {@link FileCleaner} 组合成一个完整的清理策略
         *
         * @param fileCleanerList 待组合的各单个清理策略
         */
        public CompositeCleaner(@NonNull List<FileCleaner> fileCleanerList) {
            // The list is wrapped as an unmodifiable view, so this class cannot change it. Changes
            // the owner makes to the underlying list still show through.
            cleaners = Collections.unmodifiableList(fileCleanerList);
        }

        /**
         * 获取所有的{@link FileCleaner}，依次执行shouldClean方法，如果有一个清理策略需要清理，则返回true，执行clean方法，否则，不执行
         *
         * @param rootDir 目录
         * @return 是否有清理策略需要清理
         */
        @Override
        public boolean shouldClean(@NonNull File rootDir) {
            if (PatchProxy.isSupport(new Object[]{rootDir}, this, changeQuickRedirect, false, 10174, new Class[]{File.class}, Boolean.class)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[]{rootDir}, this, changeQuickRedirect, false, 10174, new Class[]{File.class}, Boolean.class);
            } else {

                // The loop stops at the first cleaner that answers true, so later cleaners'
                // shouldClean is not called here. An empty list returns false.
                for (FileCleaner cleaner : cleaners) {
                    if (cleaner.shouldClean(rootDir)) {
                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public void clean(@NonNull File rootDir) {
            if (PatchProxy.isSupport(new Object[]{rootDir}, this, changeQuickRedirect, false, 10175, new Class[]{File.class}, Void.class)) {
                PatchProxy.accessDispatchVoid(new Object[]{rootDir}, this, changeQuickRedirect, false, 10175, new Class[]{File.class}, Void.class);
            } else {
                for (FileCleaner cleaner : cleaners) {
                    // Each member is rechecked because earlier members may already have removed
                    // files. For example, a size limit exceeded before cleaning may no longer be
                    // exceeded after an age cleaner has run.
                    if (cleaner.shouldClean(rootDir)) {
                        cleaner.clean(rootDir);
                    }
                }
            }
        }
    }
}
