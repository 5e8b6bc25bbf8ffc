/*
 * Stores string values on disk, one file per key holding the value's UTF-8 bytes. put, get and
 * remove lock the instance, so one instance never reads a half-written file from its own put;
 * contains, count and isEmpty take no lock. count and isEmpty look at every file in the folder,
 * including ones not written here.
 */
package app.cache.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.cache.Storage;

/**
 * Storage keeping one file per key in a folder; the file name is the URL-encoded key.
 */
public class FileStorage implements Storage {
    private final File dir;

    public FileStorage(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        try {
            // URL encoding turns any key into one file name, for example "a/b" into "a%2Fb", and
            // distinct keys stay distinct; UTF-8 support is guaranteed by Java.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean put(String key, String value) {
        // The folder is created on the first put; if that fails the put returns false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates, so a put replaces the earlier value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized String get(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] bytes = new byte[(int) f.length()];
            int off = 0;
            while (off < bytes.length) {
                // read may return fewer bytes than asked, hence the loop; if the stream ends
                // early, off bounds the decoded text.
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure returns null, the same as a missing key.
            return null;
        }
    }

    @Override
    public boolean contains(String key) {
        return file(key).isFile();
    }

    @Override
    public synchronized boolean remove(String key) {
        // False when no file exists for the key or it cannot be deleted.
        return file(key).delete();
    }

    @Override
    public long count() {
        String[] names = dir.list();
        // list gives null when the folder does not exist yet, counted as 0.
        return names == null ? 0 : names.length;
    }

    @Override
    public boolean isEmpty() {
        return count() == 0;
    }
}
