/*
 * Formats byte counts as short readable strings and picks the app's files directory, preferring
 * the app-specific external one when external storage is mounted. Both methods ask PatchProxy
 * first and return its result when supported.
 */
package app.storage;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.user.AppContext;

import java.io.File;

/**
 * 用于显示存储有关的汇总信息
 */
public class StorageUtils {
    /**
     * Binary units: 1024, 1024 squared and 1024 cubed bytes.
     */
    public static final double KB = 1024.0D;
    public static final double MB = 1048576.0D;
    public static final double GB = 1.073741824E9D;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 格式化长度。如果长度小于 1024B，返回 "0b"；
     * 否则格式化为保留一位小数的 K、M 或 G
     *
     * @param size 长度(B)
     * @return 字符串
     */
    public static String formatSize(long size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(size)}, null, changeQuickRedirect, true, 10223, new Class[]{Long.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        double dataSize = size;
        // Every size under 1024 bytes, negatives included, formats as "0b"; e.g. 1536 gives "1.5K"
        // and 1048576 gives "1.0M". String.format uses the default locale, so the decimal
        // separator can differ by device.
        if (dataSize < KB)
            return "0b";
        if (dataSize < MB)
            return String.format("%.1f", dataSize / KB) + "K";
        else if (dataSize < GB)
            return String.format("%.1f", dataSize / MB) + "M";
        else return String.format("%.1f", dataSize / GB) + "G";
    }

    /**
     * 获取存储根目录。如果存在外置，使用外置，否则用内置
     *
     * @return String
     */
    public static String getStorageDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10224, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        boolean sdCardExist = false;
        try {
            // Any exception while reading the external storage state is swallowed and treated as
            // not mounted.
            sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
        } catch (Exception e) {
        }

        if (sdCardExist) {
            File file = AppContext.getContext().getExternalFilesDir(null);
            // getExternalFilesDir can return null even when storage reports mounted, so that case
            // falls back to the internal files directory.
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }
}
