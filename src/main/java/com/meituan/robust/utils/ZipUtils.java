/*
 * Packs files and directory trees into a zip archive, and extracts archives into a directory,
 * optionally only the named entries. zipFiles opens one ZipOutputStream at the given level and
 * passes each top-level file to zipFile. zipFile recurses through directories and builds each
 * entry name from the parent path and File.separator. unzip walks the ZipFile entries, checks that
 * each resolved path stays inside the destination, then creates directories or copies entry bytes.
 * Both directions stop at the first entry that fails, and whatever was already written stays on
 * disk.
 */
package com.meituan.robust.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Passes a null include list, which turns off filtering, so every entry is extracted.
     */
    public static boolean unzip(File zipFile, File destDir) throws IOException {
        return unzip(zipFile,destDir,null);
    }


    public static boolean zipFile(File file, String parentDirPath, ZipOutputStream zos,
                                   String comment) throws IOException {
        // With parent "" the name is just file.getName(). With parent "d" and file "x.txt" it is
        // "d" + File.separator + "x.txt", so nested entries build up their full relative path
        // through the recursion.
        String zipEntryName = parentDirPath +
                (TextUtils.isEmpty(parentDirPath) ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error. That case, like an empty directory, falls
            // through to writing a bare directory entry.
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    if (!zipFile(childFile, zipEntryName, zos, comment)) {
                        return false;
                    }
                }
            } else {
                // 写入当前空目录
                ZipEntry zipEntry = new ZipEntry(zipEntryName + "/");
                if (!TextUtils.isEmpty(comment)) {
                    zipEntry.setComment(comment);
                }
                // The entry carries no data, so it is opened and closed at once. Its trailing
                // slash is what makes ZipEntry.isDirectory true when unzip later reads it.
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
        } else {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                ZipEntry zipEntry = new ZipEntry(zipEntryName);
                if (!TextUtils.isEmpty(comment)) {
                    zipEntry.setComment(comment);
                }
                zos.putNextEntry(zipEntry);
                // Copies in 1024-byte chunks. read returns -1 only at end of file, so a
                // zero-length file yields an empty entry.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
            } finally {
                // Only the input file is closed here; zos stays open for the caller's next entry.
                IOUtils.closeQuietly(bis);
            }
        }
        return true;
    }

    /**
     * level goes to ZipOutputStream.setLevel, so it follows Deflater's range: -1 for default, or 0
     * through 9. On null arguments the method returns false before destZipFile is created or
     * truncated.
     */
    public static boolean zipFiles(Collection<File> files, File destZipFile, int level) throws IOException {
        if (files == null || destZipFile == null) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(destZipFile));
            zos.setLevel(level);
            for (File file : files) {
                boolean success = zipFile(file, "", zos, null);
                if (!success) {
                    // An early return still runs the finally block, so the partial archive is
                    // finished and closed on disk.
                    return false;
                }
            }
        } finally {
            if (zos != null) {
                try {
                    // finish writes the central directory. The nested finally closes the stream
                    // even if finish throws.
                    zos.finish();
                } finally {
                    IOUtils.closeQuietly(zos);
                }
            }
        }
        return true;
    }


    /**
     * When includeNames is non-null, only entries whose exact names it contains are extracted.
     * Returns false on null arguments, on an entry that resolves outside destDir, or when a
     * directory or file can't be created.
     */
    public static boolean unzip(File zipFile, File destDir, List<String> includeNames) throws IOException {
        if (zipFile == null || destDir == null) {
            return false;
        }
        ZipFile zip = new ZipFile(zipFile);
        try {
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // 指定了条目列表时只解压列表中的条目
            if(includeNames != null && !includeNames.contains(zipEntryName)){
                continue;
            }
            String outPath = (destDir + File.separator + zipEntryName);
            File file = new File(outPath);
            // 拒绝通过 ../ 写到目标目录之外的条目
            String destPath = destDir.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links. For example, "../x" under /out
            // becomes /x, which neither equals /out nor starts with "/out/", so extraction stops.
            // The added separator also keeps /out2 from passing as a child of /out.
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                return false;
            }
            //判断路径是否存在,不存在则创建文件路径
            if (entry.isDirectory()) {
                // mkdirs returns false for a directory that already exists, so this check must
                // come first or an existing directory would abort extraction.
                if (file.exists() && file.isDirectory()) {
                    continue;
                }
                if (!file.mkdirs()) {
                    return false;
                }
                continue;
            }
            // An existing regular file is overwritten in place. Otherwise parents are made and the
            // file is created. If the path exists as a directory, createNewFile returns false and
            // extraction stops.
            if (!file.exists() || !file.isFile()) {
                File parent = file.getParentFile();
                if (!parent.exists() || !parent.isDirectory()) {
                    parent.mkdirs();
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }
            BufferedInputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(zip.getInputStream(entry));
                // FileOutputStream truncates, so the file ends up holding exactly the entry's
                // uncompressed bytes.
                out = new BufferedOutputStream(new FileOutputStream(file));
                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        }
        } finally {
            try {
                // Close failures are swallowed so they don't replace the result or an exception
                // already thrown from the loop.
                zip.close();
            } catch (IOException ignored) {
            }
        }
        return true;

    }

}
