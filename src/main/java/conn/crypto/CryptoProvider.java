package conn.crypto;

import f.b.l0;

public interface CryptoProvider {

    @l0
    RsaKey getRsaKey();

    void setRsaKey(@l0 RsaKey rsaKey);

    byte[] encrypt(@l0 byte[] originData);
}
