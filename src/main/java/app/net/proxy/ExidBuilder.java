package app.net.proxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The id of one request in the network-quality reports: md5 of path, uid, xid and request time. */
public final class ExidBuilder {

    private ExidBuilder() {
    }

    public static String build(String path, String uid, String xid, String reqTime) throws NoSuchAlgorithmException {
        String source = path + "_" + uid + "_" + xid + "_" + reqTime;
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
