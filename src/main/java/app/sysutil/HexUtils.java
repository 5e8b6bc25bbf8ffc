/*
 * Converts byte arrays to lowercase hexadecimal text, two characters per byte with the high nibble
 * first, and renders an MD5 digest the same way, returning null if the digest cannot be computed.
 */
package app.sysutil;

import java.security.MessageDigest;

public class HexUtils {
    public static char[] HEX_CHARS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String toHexString(byte[] bytes) {
        final int size = bytes.length;
        String result = null;
        final char[] chars = new char[size * 2];
        char high, low;
        byte b;
        int i, index = 0;
        for (i = 0; i < size; i++) {
            b = bytes[i];
            // The unsigned shift and the mask keep only bits 4 to 7, so a negative byte such as
            // 0xAB (-85) gives index 10, 'a', rather than a sign-extended value; the low nibble
            // then gives 'b', making "ab".
            high = HEX_CHARS[b >>> 4 & 0x0f];
            low = HEX_CHARS[b & 0x0f];
            chars[index++] = high;
            chars[index++] = low;
        }
        result = new String(chars);
        return result;
    }

    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] result = digest.digest();
            return toHexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
