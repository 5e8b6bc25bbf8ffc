package app.core.tcp.connection.util.key;

/**
 * An RSA public key and the id the server knows it by.
 */
public class PublicKeyInfo {
    public final int id;
    public final String key;

    public PublicKeyInfo(int id, String key) {
        this.id = id;
        this.key = key;
    }
}
