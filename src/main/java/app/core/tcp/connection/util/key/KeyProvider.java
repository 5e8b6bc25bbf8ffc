package app.core.tcp.connection.util.key;

import androidx.annotation.NonNull;

/**
 * Holds the server's RSA public key of the long-link handshake and encrypts with it.
 */
public interface KeyProvider {

    byte[] encrypt(@NonNull byte[] data);

    @NonNull
    PublicKeyInfo getPublicKey();

    void setPublicKey(@NonNull PublicKeyInfo keyInfo);
}
