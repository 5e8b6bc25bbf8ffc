/*
 * unzip reads the archive entry by entry, making directories and copying file contents through one
 * shared 8 KB buffer. Each entry's path is made canonical before anything is written. An entry
 * that resolves outside destDir throws IOException, and entries written before it stay on disk.
 */
package app.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks the zip at zipPath into destDir (made when missing); true once every entry is written.
     */
    public static boolean unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        String destPath = dest.getCanonicalPath();
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(dest, entry.getName());
                String filePath = file.getCanonicalPath();
                // Adding the separator stops a sibling such as /data/out2 from counting as inside
                // /data/out. For example, an entry named ../x resolves to /data/x and is rejected.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
