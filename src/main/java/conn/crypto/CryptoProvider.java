/*
 * Contract that stores and returns an RsaKey and encrypts byte arrays.
 */
package conn.crypto;

import androidx.annotation.NonNull;

public interface CryptoProvider {

    @NonNull
    RsaKey getRsaKey();

    void setRsaKey(@NonNull RsaKey rsaKey);

    byte[] encrypt(@NonNull byte[] originData);
}
