/*
 * Reports the free bytes for a directory path, creating the directory first. It prefers
 * StorageManager's allocatable-bytes figure on API 26 and above and otherwise uses the file
 * system's usable space.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import androidx.annotation.WorkerThread;

/**
 * 设备存储空间工具
 */

public class StorageUtils {

    @WorkerThread
    public static long getAvailableBytes(@NonNull String path, @Nullable Context context) {
        File file = new File(path);
        // Returns 0 when the path is missing and cannot be created.
        if (!file.exists() && !file.mkdirs()) {
            return 0;
        }

        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageManager systemService = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (systemService != null) {
                try {
                    UUID uuidForPath = systemService.getUuidForPath(file);
                    // getUuidForPath or getAllocatableBytes can throw IOException, and that case
                    // falls back to getUsableSpace below.
                    return systemService.getAllocatableBytes(uuidForPath);
                } catch (IOException ignore) {
                }
            }
        }

        return file.getUsableSpace();
    }

}
