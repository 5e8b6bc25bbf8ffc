package app.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over text, for the service-info store. The key and the IV are the UTF-8
 * bytes of the given strings, zero-padded (or cut) to 16 bytes. Text that does not decrypt reads as "".
 */
public class AesCipher {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(String content, String key, String iv) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(byte[] data, String key, String iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
        return cipher;
    }

    private static byte[] block(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
