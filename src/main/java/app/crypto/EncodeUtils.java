package app.crypto;

import android.util.Base64;

/**
 * Text form of bytes for the stores (Base64, no line breaks).
 */
public class EncodeUtils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
