/*
 * Recursive file helpers. delete empties a directory tree, getSize sums the bytes of the regular
 * files beneath a path, and rename moves a file by path. Each method first lets a Robust patch
 * held in changeQuickRedirect handle the call, and returns that patch's result instead when it
 * reports isSupported.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class FileUtils {
    public static String audioDirName = "recorder_audios_new";//录音文件保存的文件名
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void delete(File file, boolean deleteSelf)
    {
        if (PatchProxy.proxy(new Object[]{file, deleteSelf}, null, changeQuickRedirect, true, 9497, new Class[]{File.class, Boolean.class}, Void.class).isSupported) {
            return;
        }
        if (file == null) {
            return;
        }
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. deleteSelf applies at every level: for a/{x.txt, b/{y.txt}} with false, x.txt
        // and y.txt are removed while a and b remain; with true, all four are removed.
        if (file.isDirectory())
        {
            File[] fileList = file.listFiles();
            // listFiles returns null when the directory cannot be read, and that directory is then
            // left untouched.
            if (fileList == null) {
                return;
            }
            for (int index = 0; index < fileList.length; index++) {
                delete(fileList[index], deleteSelf);
            }
            if (deleteSelf) {
                file.delete();
            }
        }
        else if (file.exists())
        {
            file.delete();
        }
    }

    public static long getSize(File file)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 9498, new Class[]{File.class}, Long.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).longValue();
        }
        if (file == null) {
            return 0L;
        }
        long result = 0L;
        if (file.isDirectory())
        {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int index = 0; index < fileList.length; index++) {
                    // Only regular file lengths are counted, not the directories themselves: a/{x
                    // of 100 bytes, b/{y of 50 bytes}} gives 150.
                    result += fileList[index].isDirectory() ? getSize(fileList[index]) : fileList[index].length();
                }
            }
        }
        else
        {
            result += file.length();
        }
        return result;
    }

    public static File rename(String oldPath, String newPath)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true, 9499, new Class[]{String.class, String.class}, File.class);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        if (StringUtils.isNullOrEmpty(oldPath)) {
            return null;
        }
        if (StringUtils.isNullOrEmpty(newPath)) {
            return null;
        }
        // The boolean from renameTo is not checked, so the returned File names newPath whether or
        // not the move succeeded. Call exists() on it when that matters.
        new File(oldPath).renameTo(new File(newPath));
        return new File(newPath);
    }
}
