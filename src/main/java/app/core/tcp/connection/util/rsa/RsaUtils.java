/*
 * Helpers that turn a letter-shifted, Base64-encoded X.509 public key string into a PublicKey and
 * encrypt bytes with it using RSA with PKCS#1 v1.5 padding. shiftLetters maps each character
 * through shiftLetter. shiftLetter rotates only ASCII letters by ten places within their own case
 * and leaves digits, '+', '/' and every other character unchanged. unscrambleKey applies the
 * reverse rotation. Parsing and encryption report failures as exceptions, while unscrambleKey
 * returns an empty string on an encoding error.
 */
package app.core.tcp.connection.util.rsa;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * 对字符串中的字母做位移编码
     *
     * @param source  需要转换的源字符串
     * @param encrypt true-加密, false-解析
     */
    public static String shiftLetters(final String source, final boolean encrypt) {
        final int offset = 0;
        final int len = source.length();
        // With offset 0 the output has the input's length and the final substring returns the
        // whole string.
        char[] newChars = new char[len + offset];
        char[] chars = source.toCharArray();
        for (int i = 0; i < len; i++) {
            newChars[i + offset] = shiftLetter(chars[i], encrypt);
        }

        return new String(newChars).substring(offset, len + offset);
    }

    /**
     * shift 一个字母
     *
     * @param ch      需要shift字母
     * @param encrypt true-加密, false-解析
     */
    public static char shiftLetter(char ch, final boolean encrypt) {
        // Rotations of +10 and -10 cancel, so shifting with encrypt true and then false gives back
        // the original letter.
        final int shift = encrypt ? 10 : -10;
        int index;

        if (ch >= 'a' && ch <= 'z') {
            // Adding 26 keeps the value non-negative before the modulo: 'c' with encrypt false
            // gives (2 - 10 + 26) % 26 = 18, which is 's', and 's' with encrypt true gives (18 +
            // 10 + 26) % 26 = 2, back to 'c'.
            index = (ch - 'a' + shift + 26) % 26;
            ch = (char) ('a' + index);
        } else if (ch >= 'A' && ch <= 'Z') {
            index = (ch - 'A' + shift + 26) % 26;
            ch = (char) ('A' + index);
        }

        return ch;
    }

    /**
     * 解码
     *
     * @param locCode 需要解码的公钥
     * @param flink   未使用
     */
    public static String unscrambleKey(String locCode, byte[] flink) {
        try {
            // The text goes through UTF-8 bytes and back with the default charset before its
            // letters are rotated back with encrypt false.
            String loadCode = new String(locCode.getBytes("UTF-8"));
            return shiftLetters(loadCode, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密
     *
     * @param plainBytes 加密前数据
     * @param publicKey  公钥
     * @return 加密后数据
     * @throws Exception 加密失败时
     */
    public static byte[] rsaEncrypt(byte[] plainBytes, PublicKey publicKey) throws Exception {
        try {
            // With PKCS#1 v1.5 padding the input must be at least eleven bytes shorter than the
            // key modulus, for example at most 117 bytes for a 1024-bit key, or doFinal throws.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(plainBytes);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and rethrown unchanged, so the caller can wrap it.
            throw e;
        }
    }

    /**
     * 得到公钥对象
     */
    public static PublicKey parsePublicKey(String base64PublicKey) throws Exception {
        try {
            byte[] buffer;
            buffer = Base64.decode(base64PublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            // Each checked failure becomes a plain Exception with a short message, and the
            // original cause is not attached; a NullPointerException during decoding or parsing is
            // reported as empty key data.
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

}
