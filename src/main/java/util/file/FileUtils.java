/*
 * File-system helpers for recursive deletion, size measurement and checking the app's native
 * library directory. The deletion and size helpers recurse into subdirectories. deleteSafely and
 * getAvailableBytes print exceptions instead of throwing them.
 */
package util.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

    /**
     * 删除单个文件，或删除文件夹下的所有内容
     */
    public static void deleteRecursively(String file) {
        File tmp;
        // A path that is neither a file nor a directory, such as a missing one, is left alone. For
        // a directory, only its contents are removed and the directory itself stays.
        File f = new File(file);

        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            String[] files = f.list();
            for (int i = 0; i < files.length; i++) {
                if (file.endsWith(File.separator)) {
                    tmp = new File(file + files[i]);
                } else {
                    tmp = new File(file + File.separator + files[i]);
                }
                if (tmp.isFile()) {
                    tmp.delete();
                }
                if (tmp.isDirectory()) {
                    //在此递归删除文件夹下所有文件再删除其文件夹本身
                    deleteRecursively(file + "/" + files[i]);
                    // The recursive call has already emptied the subdirectory, so deleteSafely's
                    // own pass finds nothing and then removes the subdirectory itself.
                    deleteSafely(tmp.getPath());
                }
            }
        }
    }

    /**
     * 安全删除文件夹或者单个文件
     */
    public static void deleteSafely(String filePath) {
        // The contents go first because File.delete fails on a non-empty directory. Any exception,
        // including one from a null path, is printed and swallowed.
        try {
            deleteRecursively(filePath);
            File file = new File(filePath.toString());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件大小,单位为byte；文件不存在时创建该文件
     */
    public static long getAvailableBytes(File file) {
        // For an existing file, returns available() of a freshly opened stream, which is bounded
        // by int range. A missing file is created empty and 0 is returned.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    /**
     * 获取指定文件夹大小，递归获取
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or an unreadable directory, so both count as 0.
        // For example, a folder with a 100-byte file and a subfolder holding a 50-byte file gives
        // 150.
        File[] fileList = file.listFiles();
        if (fileList == null) return 0;
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + getAvailableBytes(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 判断库是否存在
     * @param libName 动态库名(libSoTest.so--->SoTest)
     */
    @Deprecated
    public static boolean hasNativeLibrary(Context context, String libName) {
        final String fileName = System.mapLibraryName(libName);
        // Looks for an exact file-name match in the app's native library directory. If that
        // directory can't be listed, the result is false.
        File[] files = new File(context.getApplicationInfo().nativeLibraryDir).listFiles();
        if (files == null) return false;
        boolean has = false;
        for (File file : files) {
            if (file.getName().equals(fileName)) has = true;
        }
        return has;
    }

    /**
     * 清除目录所有内容
     * @param path 目录绝对路径
     */
    public static void deleteIfExists(String path) {
        File file = new File(path);
        // A plain file path is deleted outright, and a directory keeps itself while losing its
        // contents.
        if (!file.exists()) return;
        deleteRecursively(path);
    }

}
