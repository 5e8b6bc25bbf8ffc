/*
 * Static helpers shared by the request and response paths: random lowercase strings for heads,
 * parameter names and path filler, a length-prefix reader, MD5 digests that turn a random head
 * plus salt into an RC4 key, and thin wrappers over Rc4. Digest and UTF-8 encoding failures are
 * logged and returned as null instead of thrown, so callers must check for null.
 */
package app.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.IkLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Random;

public class CryptoUtils {
    public static final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    @NonNull
    public static String randomLetters(int len) {
        // Zero or negative lengths give an empty string rather than an exception.
        if (len <= 0) return "";
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // nextInt(26) yields 0..25, exactly the valid indices of LETTERS.
            int x = random.nextInt(26);
            builder.append(LETTERS[x]);
        }
        return builder.toString();
    }

    public static @NonNull String randomLetterRange(int from, int to) {
        // from must be positive and no greater than to; otherwise the result is empty.
        if (from <= 0 || from > to) return "";
        Random random = new Random();
        // The length is uniform over [from, to] inclusive; e.g. from=1, to=5 gives 1 + nextInt(5),
        // so 1 to 5 letters.
        int realLen = from == to ? from : (from + random.nextInt(to - from + 1));
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < realLen; ++i) {
            int x = random.nextInt(26);
            builder.append(LETTERS[x]);
        }
        return builder.toString();
    }

    public static long readLength(@NonNull byte[] buffer, boolean bigEndian) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Eight or more bytes are read as a long from the first eight; shorter buffers are read as
        // a signed int from the first four, so fewer than four bytes throws
        // BufferUnderflowException.
        if (buffer.length >= 8) {
            return byteBuffer.getLong();
        } else {
            return byteBuffer.getInt();
        }
    }

    public static @Nullable byte[] md5(@NonNull String inputStr) {
        try {
            return md5Bytes(inputStr.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "md5 failed: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public static @Nullable byte[] md5Bytes(@NonNull byte[] inputBytes) {
        byte[] retByteArr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputBytes);
            // An MD5 digest is always 16 bytes.
            retByteArr = md.digest();
        } catch (Exception e) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "md5 failed: " + e);
            e.printStackTrace();
        }

        return retByteArr;
    }

    public static @Nullable byte[] rc4Encrypt(@NonNull String inputStr, byte[] key) {
        try {
            // Null is returned only when UTF-8 is unsupported; exceptions from Rc4, such as an
            // empty key or empty input, propagate.
            return Rc4.rc4(inputStr.getBytes("utf-8"), key);
        } catch (UnsupportedEncodingException e) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "rc4 failed: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public static @NonNull byte[] rc4Process(byte[] original, int start, byte[] key) {
        // Nothing is caught here: an empty key, or a start at or past the end of original, throws
        // IllegalArgumentException.
        return Rc4.rc4Process(original, start, key);
    }
}
