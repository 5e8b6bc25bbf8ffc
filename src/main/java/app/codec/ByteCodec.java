package app.codec;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.sysutil.HexUtils;

/**
 * Lower-case MD5 hex of bytes or of a whole stream (cache file names, URL signatures, file digests).
 */
public class ByteCodec {

    public static String encodeBytes(byte[] bytes) {
        return HexUtils.md5Hex(bytes);
    }

    public static String encode(byte[] bytes) {
        return encodeBytes(bytes);
    }

    /** Reads the stream to its end; the caller closes it. */
    public static String encodeStream(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            digest.update(buffer, 0, n);
        }
        return HexUtils.toHexString(digest.digest());
    }
}
