/*
 * Manages app storage areas. init resolves three shared base directories under the app's cache,
 * external cache and files locations and marks the class ready. After that, a Builder configured
 * with a subdirectory, an optional root, a legacy directory and cleaners produces a CacheStorage.
 * Each storage lazily creates baseDir/subDirName and serves files from it, moving over any it
 * finds in the legacy directory. It also runs its composite cleaner, or a full deletion, on demand
 * from a worker thread. init must run first: the constructor refuses to build without it, and each
 * Builder reads filesDir when it is created.
 */
package app.storage;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.annotation.IntRange;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLog;
import app.util.file.FileUtils;
import app.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 业务缓存存储中心，主要提供各种去使用存储空间的功能，以方便使用者来做到自动清理
 *
 */
public class CacheStorage {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 内部存储 一般放缓存文件
    public static File internalCacheDir;
    // 外部缓存目录，外部存储不可用时与内部缓存目录相同
    public static File cacheDir;
    // 内部存储 一般放持久化文件，也是 Builder 默认的根目录
    public static File filesDir;


    /**
     * Created lazily by the synchronized getRootDir and cached until deleteRoot clears it.
     */
    public volatile File rootDir;

    // 以下为每个存储区的配置

    /**
     * 子目录
     */
    @NonNull
    public final String subDirName;

    /**
     * 根目录
     */
    @NonNull
    public final File baseDir;

    //旧版文件的目录
    @Nullable
    public final File legacyDir;
    // 默认是需要自动清理的
    public final boolean autoClean;
    // 缓存自动清理策略
    @NonNull
    public final FileCleaner cleaner;
    /**
     * Set by init once its directories exist; the constructor throws IllegalStateException while
     * it is false.
     */
    public static volatile boolean initialized;


    public CacheStorage(Builder builder) {
        if (!initialized) {
            throw new IllegalStateException("uninitialized state!!! call Storage.init() first");
        }
        baseDir = builder.rootDir != null ? builder.rootDir : filesDir;
        subDirName = builder.subDirName;
        autoClean = builder.autoClean;
        // CompositeCleaner wraps builder.cleaners in an unmodifiable view rather than a copy, so
        // cleaners added to the same Builder after build still run in this storage's cleanup.
        cleaner = new FileCleaner.CompositeCleaner(builder.cleaners);
        legacyDir = builder.legacyDir;
    }

    /**
     * Must run before any Builder is built. A Builder without a root directory falls back to
     * filesDir when it is built.
     */
    public static void init(@NonNull Context app, @NonNull String subDir) {
        if (PatchProxy.isSupport(new Object[]{app, subDir}, (Object) null, changeQuickRedirect, true, 10269, new Class[]{Context.class, String.class}, Void.class)) {
            PatchProxy.accessDispatchVoid(new Object[]{app, subDir}, (Object) null, changeQuickRedirect, true, 10269, new Class[]{Context.class, String.class}, Void.class);
        } else {

            // internalCacheDir must be set before cacheDir is chosen, because it is the fallback
            // when external storage is not writable.
            File internalCacheDir = new File(app.getCacheDir(), subDir);
            CacheStorage.internalCacheDir = internalCacheDir;
            CacheStorageManager.ensureDirExists(internalCacheDir);

            File externalCache;
            if (isExternalStorageWritable()) {
                // The external cache is chosen only when isExternalStorageWritable sees both a
                // mounted state and the write permission.
                externalCache = new File(app.getExternalCacheDir(), subDir);
            } else {
                externalCache = internalCacheDir;
            }
            cacheDir = externalCache; // 如果外部存储不可用，退化到内部存储
            CacheStorageManager.ensureDirExists(externalCache);

            File files = new File(app.getFilesDir(), subDir);
            filesDir = files;
            CacheStorageManager.ensureDirExists(files);
            // Set before setupDirs, so anything setupDirs reaches already finds the class
            // initialised.
            initialized = true;
            // The trim through setupDirs runs only if write permission for external storage is
            // held at the time init is called.
            if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                setupDirs();
            }
        }
    }

    /**
     * Checks if external storage is available for read and write.
     */
    public static boolean isExternalStorageWritable() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, true, 10271, new Class[0], Boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, true, 10271, new Class[0], Boolean.class);
        } else {

            String state = Environment.getExternalStorageState();
            // 需要确定获取到了写的权限才行
            if (Environment.MEDIA_MOUNTED.equals(state) && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 获取{@link Builder}，对每个目录进行配置
     *
     * @param subDirName 子目录名
     * @return {@link Builder}对象
     */
    public static Builder newBuilder(String subDirName) {
        return PatchProxy.isSupport(new Object[]{subDirName}, (Object) null, changeQuickRedirect, true, 10277, new Class[]{String.class}, Builder.class) ? (Builder) PatchProxy.accessDispatch(new Object[]{subDirName}, (Object) null, changeQuickRedirect, true, 10277, new Class[]{String.class}, Builder.class) : new Builder(subDirName);
    }

    public static void setupDirs() {
        if (!PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, true, 10270, new Class[0], Void.class)) {
            CacheStorageManager.trimAll();
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], (Object) null, changeQuickRedirect, true, 10270, new Class[0], Void.class);
        }
    }

    /**
     * 定期调用，用于清理指定的存储区
     */
    @WorkerThread
    public void cleanup() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10274, new Class[0], Void.class)) {
            // getRootDir creates the directory if needed, so cleanup on a fresh or just-deleted
            // storage first recreates an empty root.
            File rootDir = getRootDir();
            // With the composite cleaner this is true when any single cleaner asks for cleaning;
            // clean then rechecks each one. With no cleaners configured, nothing runs.
            if (cleaner.shouldClean(rootDir)) {
                cleaner.clean(rootDir);
            }

        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10274, new Class[0], Void.class);
        }
    }

    /**
     * 删除这个目录和他里面的所有文件,配置的 autoClean = false的，将不再支持删除
     */
    @WorkerThread
    public void deleteRoot() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10275, new Class[0], Void.class)) {
            // A storage built with setAutoClean(false) is never deleted here; the call returns and
            // leaves the root in place.
            if (!autoClean) {
                return;
            }
            // rootDir is cleared afterwards, so the next getRootDir call recreates the directory.
            FileUtils.deleteFilesRecursively(getRootDir());
            rootDir = null;
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10275, new Class[0], Void.class);
        }
    }

    /**
     * The size is measured on the root returned by getRootDir, so asking for the size also creates
     * the directory.
     */
    public long getSize() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10276, new Class[0], Long.class) ? (Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10276, new Class[0], Long.class) : FileUtils.sizeOf(getRootDir());
    }

    /**
     * 获取根目录，首次调用时创建
     */
    @NonNull
    public synchronized File getRootDir() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10272, new Class[0], File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10272, new Class[0], File.class);
        } else {

            // The method is synchronized so that concurrent first calls create and publish a
            // single File.
            if (rootDir == null) {
                rootDir = new File(baseDir, subDirName);
                CacheStorageManager.ensureDirExists(rootDir);
            }

            return rootDir;
        }
    }


    public boolean isAutoClean() {
        return autoClean;
    }

    /**
     * 根据文件名获取到文件的完整File。这里会进行检查该文件是否存在，进行兼容接口返回旧版文件
     *
     * @param name 文件名
     * @return 新目录下的文件，旧版文件重命名失败时返回旧版文件
     */
    public File getFile(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, changeQuickRedirect, false, 10273, new Class[]{String.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{name}, this, changeQuickRedirect, false, 10273, new Class[]{String.class}, File.class);
        } else {

            File newFile = new File(getRootDir(), name);
            // An existing file in the new root always wins over a legacy copy.
            if (newFile.exists()) {
                return newFile;
            }
            if (legacyDir != null) {
                File oldFile = new File(legacyDir, name);
                if (oldFile.exists()) {
                    // Example: for a name missing from the root but present in legacyDir, a
                    // successful rename moves the file and the new path is returned. If the rename
                    // fails, the warning is logged and the legacy file is returned so it can be
                    // used in place.
                    if (!newFile.exists() && !oldFile.renameTo(newFile)) {
                        AppLog.warn("rename失败, from:" + oldFile + ", to: " + newFile);

                        return oldFile;
                    }
                }
            }

            // Without a legacy copy, the returned path may not exist yet.
            return newFile;
        }
    }



    /**
     * {@link CacheStorage}的配置类，通过链式调用来更改配置
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;
        public final String subDirName;
        /**
         * filesDir is read when the Builder is constructed; a null left by an earlier init is
         * replaced by filesDir at build.
         */
        public File rootDir = CacheStorage.filesDir;
        public boolean autoClean = true;  // 是否需要自动清理
        /**
         * Kept in the order the cleaners were added, which is also the order cleanup runs them.
         */
        public final List<FileCleaner> cleaners = new ArrayList<>();
        public File legacyDir;

        public Builder(String subDirName) {
            this.subDirName = subDirName;
        }

        public Builder addMaxAgeDays(@IntRange(from = 1L) int maxAgeDays) {
            if (PatchProxy.isSupport(new Object[]{new Integer(maxAgeDays)}, this, changeQuickRedirect, false, 9472, new Class[]{Integer.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(maxAgeDays)}, this, changeQuickRedirect, false, 9472, new Class[]{Integer.class}, Builder.class);
            } else {
                // Example: 7 becomes a MaxAgeCleaner of 604,800,000 ms.
                this.cleaners.add(new MaxAgeCleaner(maxAgeDays, TimeUnit.DAYS));
                return this;
            }
        }

        /**
         * 从外部指定文件清理方式，可以指定多个，每次清理会按顺序执行每一个策略。
         *
         * @param cleaner 清理策略
         * @return builder
         */
        public Builder addCleaner(@NonNull FileCleaner cleaner) {
            if (PatchProxy.isSupport(new Object[]{cleaner}, this, changeQuickRedirect, false, 9473, new Class[]{FileCleaner.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{cleaner}, this, changeQuickRedirect, false, 9473, new Class[]{FileCleaner.class}, Builder.class);
            } else {
                this.cleaners.add(cleaner);
                return this;
            }
        }

        /**
         * 添加该目录下文件的大小限制策略，一般都最好指定一个大小限制，这样能确保较小的空间占用
         *
         * @param byteCountMegs 大小限制，单位为 Megs
         * @param clearStrategy 清理方式
         * @return builder
         */
        public Builder addSizeLimit(@IntRange(from = 1L) int byteCountMegs, @NonNull FileClearStrategy clearStrategy) {
            if (PatchProxy.isSupport(new Object[]{new Integer(byteCountMegs), clearStrategy}, this, changeQuickRedirect, false, 9471, new Class[]{Integer.class, FileClearStrategy.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(byteCountMegs), clearStrategy}, this, changeQuickRedirect, false, 9471, new Class[]{Integer.class, FileClearStrategy.class}, Builder.class);
            } else {
                // The cast to long comes before the multiplication, so limits of 2048 MB or more
                // do not overflow int; 50 becomes 52,428,800 bytes.
                this.cleaners.add(new SizeLimitCleaner((long) byteCountMegs * 1024L * 1024L, clearStrategy));
                return this;
            }
        }

        @NonNull
        public CacheStorage build() {
            // build only calls the constructor, so it throws IllegalStateException when init has
            // not run.
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9474, new Class[0], CacheStorage.class) ? (CacheStorage) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9474, new Class[0], CacheStorage.class) : new CacheStorage(this);
        }

        public Builder setAutoClean(boolean autoClean) {
            this.autoClean = autoClean;
            return this;
        }

        /**
         * Replaces the filesDir default; the storage then lives at rootDir/subDirName.
         */
        public Builder setRootDir(@NonNull File rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        /**
         * 记录旧版文件所在的目录，当调用 {@link CacheStorage#getFile(String)} 时会自动检查并
         * 重命名到新目录。
         *
         * @param legacyDir 旧版存储的位置
         * @return builder
         */
        public Builder setLegacyDir(@NonNull File legacyDir) {
            if (PatchProxy.isSupport(new Object[]{legacyDir}, this, changeQuickRedirect, false, 9470, new Class[]{File.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{legacyDir}, this, changeQuickRedirect, false, 9470, new Class[]{File.class}, Builder.class);
            } else {
                // These checks only throw in debuggable builds. Elsewhere a missing or
                // non-directory path is stored anyway, and getFile then finds no legacy files
                // under it.
                Assertions.verifyTrue(legacyDir.exists());
                Assertions.verifyTrue(legacyDir.isDirectory());
                this.legacyDir = legacyDir;
                return this;
            }
        }
    }
}
