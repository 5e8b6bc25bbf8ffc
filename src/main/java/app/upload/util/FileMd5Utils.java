/*
 * Computes MD5 digests of files by streaming them through a 4096-byte buffer. md5Bytes and fileMd5
 * each open the file, pass it to updateDigest, and close the stream quietly in finally whether or
 * not reading succeeded. They differ in what they return: md5Bytes gives the raw digest bytes, or
 * null after logging on any exception, while fileMd5 gives the digest as hex text, or an empty
 * string on any exception with nothing logged.
 */
package app.upload.util;

import android.util.Log;

import app.sysutil.HexUtils;
import app.util.misc.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Utils {
    public static final int BUFFER_SIZE = 4096;

    /**
     * Returns null for null input; otherwise the formatting is left to HexUtils.
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        return HexUtils.toHexString(data);
    }

    public static byte[] md5Bytes(File data) {
        BufferedInputStream bufferedInputStream = null;
        byte[] result = null;
        try {
            final byte[] buf = new byte[BUFFER_SIZE];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(data), BUFFER_SIZE);
            final MessageDigest mm = MessageDigest.getInstance("md5");
            updateDigest(buf, mm, bufferedInputStream);
            result = mm.digest();
        } catch (Exception e) {
            Log.e("IKLog", "获取大文件的md5出错");
        } finally {
            CommonUtils.closeQuietly(bufferedInputStream);
        }
        return result;
    }

    public static String fileMd5(File srcFile) {
        String md5 = "";
        BufferedInputStream bufferedInputStream = null;
        try {
            final byte[] buf = new byte[BUFFER_SIZE];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
            final MessageDigest mm = MessageDigest.getInstance("md5");

            updateDigest(buf, mm, bufferedInputStream);
            byte[] digest = mm.digest();
            md5 = toHex(digest);
        } catch (Exception e) {
            // errors leave the result as an empty string
        } finally {
            CommonUtils.closeQuietly(bufferedInputStream);
        }
        return md5;
    }

    /**
     * Reads until read returns -1 and hashes only the bytes actually read on each pass, so a short
     * final chunk adds no stale buffer bytes; an empty stream leaves the digest untouched. It
     * returns the same digest object it was given and leaves the stream open for the caller to
     * close.
     */
    public static MessageDigest updateDigest(byte[] buffer, MessageDigest digest, InputStream data) throws IOException {
        int read;
        for (read = data.read(buffer, 0, BUFFER_SIZE); read > -1; read = data.read(buffer, 0, BUFFER_SIZE)) {
            digest.update(buffer, 0, read);
        }

        return digest;
    }

}
