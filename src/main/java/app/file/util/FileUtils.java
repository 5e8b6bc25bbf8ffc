/*
 * Static helpers for local files: testing and trimming path strings, finding the first entry in a
 * folder by name suffix, and listing, deleting, renaming, reading and writing files. The path
 * helpers feed each other: createParentDirs relies on getParentPath and isEmptyPath, and
 * deletePath and deleteRecursive call each other to walk a folder tree. Each method not marked
 * @Deprecated first offers the call to PatchProxy through the static changeQuickRedirect and
 * returns its result when it reports isSupported. Most failures surface as false, null or an empty
 * string; writeToFile instead rethrows I/O errors unchecked.
 */
package app.file.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.json.Jsons;
import app.util.StringUtils;
import app.util.file.IoUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FileUtils {
    /**
     * Static redirect passed to PatchProxy.proxy; the deprecated methods never consult it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Deprecated
    public static boolean deleteRecursive(File dir) {
        if (dir == null) {
            return false;
        }

        if (!dir.exists()) {
            return false;
        }

        if (dir.isFile()) {
            return dir.delete();
        }

        if (!dir.isDirectory()) {
            return false;
        }

        // listFiles returns null on an I/O error; then the children are skipped and only the final
        // delete is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deletePath(file.getAbsolutePath()); //递归删除目录中的子目录下
                }
            }
        }
        return dir.delete();
    }

    /**
     * 删除文件夹或文件
     */
    @Deprecated
    public static boolean deletePath(String dirPath) {
        // Blank paths return false, and any exception thrown during the recursive walk is caught
        // and also reported as false.
        if (StringUtils.isBlank(dirPath)) {
            return false;
        }

        try {
            return deleteRecursive(new File(dirPath));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the absolute path of the first entry whose name ends in "bundle", with no dot
     * required, so "xbundle" matches. It returns "" when the folder is empty or nothing matches,
     * and null only when targetDir does not exist. listFiles order is not specified, so when
     * several entries match, which one wins is not fixed.
     */
    public static String findBundleFile(String targetDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDir}, null, changeQuickRedirect, true, 9204, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String result = "";

            File file = new File(targetDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    File[] candidates = files;
                    int count = files.length;

                    for (int i = 0; i < count; ++i) {
                        File f = candidates[i];
                        if (f.getName().endsWith("bundle")) {
                            result = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            } else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Blank or "null" input is returned unchanged. Otherwise the result is the text before the
     * last separator: "/a/b/c.txt" gives "/a/b", "c.txt" gives "", and "/c" gives "" because the
     * separator is at index 0.
     */
    public static String getParentPath(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 9210, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (isEmptyPath(path)) {
            return path;
        } else {
            int idx = path.lastIndexOf(File.separator);
            return idx == -1 ? "" : path.substring(0, idx);
        }
    }

    /**
     * Returns null for a blank path, a missing path or a regular file. For a folder it returns
     * File.listFiles, which may itself be null on an I/O error.
     */
    public static File[] listFiles2(String parentPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parentPath}, null, changeQuickRedirect, true, 9209, new Class[]{String.class}, File[].class);
        if (proxyResult.isSupported) {
            return (File[]) proxyResult.result;
        } else if (StringUtils.isBlank(parentPath)) {
            return null;
        } else {
            File f = new File(parentPath);
            return f.exists() && f.isDirectory() ? f.listFiles() : null;
        }
    }

    /**
     * Unlike findBundleFile, this matches the ".json" suffix including the dot. A missing folder
     * gives "" rather than null, because listFiles then returns null.
     */
    public static String findJsonFile(String targetDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDir}, null, changeQuickRedirect, true, 9206, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String result = "";
            File[] files = new File(targetDir).listFiles();
            if (files != null && files.length > 0) {
                File[] candidates = files;
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File f = candidates[i];
                    if (f.getName().endsWith(".json")) {
                        result = f.getAbsolutePath();
                        break;
                    }
                }
            }

            return result;
        }
    }

    public static String getFileName(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 9212, new Class[]{String.class}, String.class);
        // Returns the text after the last '/'. A path with no '/' makes lastIndexOf return -1, so
        // the whole string comes back; "a/b/" gives "".
        return proxyResult.isSupported ? (String) proxyResult.result : path.substring(path.lastIndexOf("/") + 1);
    }

    // null when the folder has files but none ends with "svga", "" when it has no files
    public static String findSvgaFile(String targetDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDir}, null, changeQuickRedirect, true, 9205, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String result = "";
            File[] files = new File(targetDir).listFiles();
            if (files != null && files.length > 0) {
                File[] candidates = files;
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File f = candidates[i];
                    if (f.getName().endsWith("svga")) {
                        String path = f.getAbsolutePath();
                        return path;
                    }
                }
                // Reached only when the loop found no match, which turns "no svga file" into null.
                // A missing folder skips this block and keeps "".
                result = null;
            }

            return result;
        }
    }

    public static boolean isEmptyPath(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 9211, new Class[]{String.class}, Boolean.class);
        // True for null, "", whitespace-only text, and the literal "null" in any case, such as
        // "NULL". " null" with a leading space is not matched, because only the empty check trims.
        return proxyResult.isSupported ? (Boolean) proxyResult.result : path == null || path.length() == 0 || "".equals(path.trim()) || "null".equalsIgnoreCase(path);
    }

    /**
     * 文件或文件夹是否存在
     */
    public static boolean isExistingFile(String targetDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDir}, null, changeQuickRedirect, true, 9207, new Class[]{String.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (StringUtils.isBlank(targetDir)) {
            return false;
        } else {
            File f = new File(targetDir);
            // The isFile/isDirectory test excludes paths that exist but are neither, such as
            // device nodes.
            return f.exists() && (f.isFile() || f.isDirectory());
        }
    }

    /**
     * 目录是否存在
     */
    @Deprecated
    public static boolean isExistingDirectory(String targetDir) {
        if (StringUtils.isBlank(targetDir)) {
            return false;
        }

        File targetFile = new File(targetDir);
        return targetFile.exists() && targetFile.isDirectory();
    }


    /**
     * 是否存在文件夹，且文件夹中是否有文件
     */
    public static boolean hasFiles(String targetDir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDir}, null, changeQuickRedirect, true, 9208, new Class[]{String.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (StringUtils.isBlank(targetDir)) {
            return false;
        } else {
            File targetFile = new File(targetDir);
            if (targetFile.exists() && targetFile.isDirectory()) {
                File[] files = targetFile.listFiles();
                // listFiles counts subfolders too, so a folder holding only an empty subfolder
                // returns true.
                return files != null && files.length != 0;
            }
            return false;
        }
    }

    /**
     * 创建父目录
     */
    @Deprecated
    public static boolean createParentDirs(String targetFilePath) {
        String parentPath;
        // For "/a/b/c.txt" the parent "/a/b" is created with mkdirs if missing. A bare name like
        // "c.txt" has parent "", so the method returns false and creates nothing. A regular file
        // already at the parent path makes mkdirs fail, giving false.
        if (isEmptyPath(parentPath = getParentPath(targetFilePath))) {
            return false;
        } else {
            File file;
            return (file = new File(parentPath)).exists() && file.isDirectory() || file.mkdirs();
        }
    }

    /**
     * 读取文件内容
     *
     * @param targetDir 文件
     * @return 文件内容
     */
    @Deprecated
    public static String readFileText(String targetDir) {
        try {
            // Reads with commons-io using the platform default charset. Any Throwable yields "",
            // so an empty file and a failed read look the same to the caller.
            return org.apache.commons.io.FileUtils.readFileToString(new File(targetDir));
        } catch (Throwable ignore) {
        }
        return "";
    }

    @Deprecated
    public static List<String> readLines(File file) {
        try {
            // Same as readFileText, but a failure gives null, which tells it apart from an empty
            // list.
            return org.apache.commons.io.FileUtils.readLines(file);
        } catch (Throwable t) {
        }
        return null;
    }

    @Deprecated
    public static File renameFile(String dir, String from, String to, boolean deleteOldifExist) {
        // Equal names return null and touch nothing. Both names are joined to dir with '/'. A
        // missing source gives null, and a free target gets the rename with the new File returned.
        // When the target already exists, the source file is deleted if deleteOldifExist is set,
        // and null is returned either way.
        if (!from.equals(to)) {
            File oldFile = new File(dir + "/" + from);
            File newFile = new File(dir + "/" + to);
            if (!oldFile.exists()) {
                return null;
            }

            if (!newFile.exists()) {
                // If renameTo fails, for example across file systems, control falls through to the
                // final null.
                if (oldFile.renameTo(newFile)) {
                    return newFile;
                }
            } else {
                if (deleteOldifExist) {
                    oldFile.delete();
                }
            }
        }
        return null;
    }

    /*
     * 将内容写入文件
     * */
    @Deprecated
    public static synchronized boolean writeToFile(String filePath, Object content) {
        // The class-level lock makes all threads calling this method write one at a time. content
        // is serialized to JSON, and an empty result returns false without touching the disk.
        String json = Jsons.toJson(content);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        FileWriter writer = null;
        try {
            // The result of createParentDirs is not checked. If the folder still does not exist,
            // FileWriter throws and the IOException is rethrown as a RuntimeException.
            createParentDirs(filePath);
            // append false truncates any existing file before the JSON is written.
            writer = new FileWriter(filePath, false);
            writer.write(json);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred.", e);
        } finally {
            // Runs on both the success and the exception path, so the writer is closed and the
            // written text is flushed.
            IoUtils.closeQuietly(writer);
        }
        return true;
    }
}
