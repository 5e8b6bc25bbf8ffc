/*
 * Turns bytes into lowercase hex text and hashes a byte array into that hex form.
 */
package app.tracker.model;

import java.security.MessageDigest;

/**
 * hex 的一些工具方法
 */
public class HexUtils {
    /**
     * 码表
     */
    public static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * 基础转换方法
     * @param bytes 字节数组
     * @return hex string
     */
    public static String toHex(byte[] bytes) {
        char[] ret = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // The byte widens to int with its sign, and & 0xf keeps only the high nibble; e.g.
            // byte 0xAB (-85) gives 'a' here, then 'b'.
            ret[index++] = HEX_DIGITS[b >>> 4 & 0xf];
            ret[index++] = HEX_DIGITS[b & 0xf];
        }
        return new String(ret);
    }

    /**
     * 摘要门面方法
     * @param src 源byte数组
     * @return 摘要的 hex 字符串，失败时为 null
     */
    public static String digestHex(byte[] src) {
        String resultString = null;
        // Any exception while hashing is printed and leaves the result null.
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(src);
            resultString = toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
