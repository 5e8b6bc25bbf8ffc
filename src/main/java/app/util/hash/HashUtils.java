/*
 * Computes MD5 digests of strings, byte arrays and files, and turns bytes into lowercase hex,
 * uppercase hex or Base64 text. toHex renders digests for md5Bytes and md5OfFileUpper. md5Stream
 * reads a whole stream through readAllBytes and hands the bytes to ByteCodec; the file and path
 * variants and contentEquals all route through it. md5Bytes, md5Stream, md5OfFileUpper and
 * md5OfFileEncoded catch any exception, print its stack trace and return their fallback value
 * instead of throwing.
 */
package app.util.hash;

import android.text.TextUtils;

import app.codec.ByteCodec;
import app.util.file.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 哈希（MD5）值的计算
 */
@Deprecated
public class HashUtils {

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, read by toHex.
     */
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将byte[]转换成HEX字符数组
     */
    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // The signed byte widens to int with sign extension, so the mask is needed to keep
            // only the high nibble; for byte 0xAB (-85) this gives index 10, 'a', and the next
            // line gives 11, 'b'.
            out[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0X0F];
            out[j++] = HEX_DIGITS[bytes[i] & 0X0F];
        }
        return new String(out);
    }

    /**
     * 将char[]转换成HEX字符数组
     */
    @Deprecated
    public static String charsToHex(char[] data) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < data.length; ++i) {
            // Only the low 8 bits of each char are kept, and a single-digit result is padded, so
            // char 0x0A yields "0a" and every char yields exactly two digits.
            String tmp = Integer.toHexString(data[i] & 0xFF);
            if (tmp.length() == 1) {
                sign.append('0');
            }
            sign.append(tmp);
        }
        return (sign.toString());
    }

    /**
     * 获得字符串的32位小写MD5摘要
     */
    @Deprecated
    public static String md5String(String data) {
        // Null or empty input returns "" without hashing; getBytes() uses the platform default
        // charset, so non-ASCII text may hash differently across devices.
        return TextUtils.isEmpty(data) ? "" : md5Bytes(data.getBytes());
    }

    /**
     * 获得字节数组的32位小写MD5摘要
     */
    @Deprecated
    public static String md5Bytes(byte[] data) {
        String sign = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // When MessageDigest cannot be created or updated, sign stays null and null is
            // returned.
            sign = toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 读取输入流的全部内容，返回经 ByteCodec 编码并去除首尾空白的字符串
     */
    @Deprecated
    public static String md5Stream(InputStream inStream) {
        // Stays "" if reading or encoding throws.
        String sign = "";
        try {
            byte buffer[] = readAllBytes(inStream);
            sign = ByteCodec.encode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(sign)) {
            sign = sign.trim();
        }
        return sign;
    }

    /**
     * Returns {@link #md5Stream(InputStream)} of the given file's content.
     */
    @Deprecated
    public static String md5OfFileText(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return md5Stream(in);
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Returns {@link #md5Stream(InputStream)} of the content of the file at the given path.
     */
    @Deprecated
    public static String md5OfPathText(String filePath) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return md5Stream(in);
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * 获取文件内容的32位大写MD5摘要
     */
    @Deprecated
    public static String md5OfFileUpper(File file) {
        FileInputStream in = null;
        String sign = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only, using the length reported by File at this moment, and
            // digests the mapping without copying it into a heap array.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Locale.ENGLISH keeps the uppercase conversion independent of the device's default
            // locale; on any failure the result is null.
            sign = toHex(md5.digest()).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }

        return sign;
    }

    /**
     * 获取文件内容的MD5摘要，经 Base64（NO_WRAP）编码
     */
    @Deprecated
    public static String md5OfFileEncoded(File file) {
        FileInputStream in = null;
        String sign = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Unlike md5OfFileUpper, the raw digest bytes are Base64 encoded rather than hex
            // encoded.
            sign = android.util.Base64.encodeToString(md5.digest(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }

        if (!TextUtils.isEmpty(sign)) {
            sign = sign.trim();
        }
        return sign;
    }

    /**
     * 读入输入流的所有字节
     *
     * @param in 输入流
     * @return 输入流字节数组
     */
    public static byte[] readAllBytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte chunks until end of stream; the stream is left open, so the caller
        // must close it.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Consumes the stream and compares md5Stream's output with the expected text by exact,
     * case-sensitive string equality.
     */
    @Deprecated
    public static boolean contentEquals(InputStream inputStream, String verifyCode2)
            throws IOException {
        String sign = md5Stream(inputStream);
        return sign.equals(verifyCode2);
    }
}
