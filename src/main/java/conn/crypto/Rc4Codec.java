/*
 * Binds one RC4 key string and runs Rc4Cipher with it. encrypt and decrypt make the same call, and
 * any exception is rethrown wrapped in a RuntimeException.
 */
package conn.crypto;

import androidx.annotation.NonNull;

import app.util.misc.GzipUtils;

public class Rc4Codec {

    public Rc4Codec(@NonNull String key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] content) {
        try {
            return Rc4Cipher.encrypt(content, key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Deprecated
    public byte[] encryptAndEncode(byte[] content) {
        try {
            // The RC4 output is gunzipped, so the encrypted bytes must form gzip data.
            return GzipUtils.gunzip(Rc4Cipher.encrypt(content, key));
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] decrypt(byte[] content) {
        try {
            return Rc4Cipher.encrypt(content, key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public final String key;
}
