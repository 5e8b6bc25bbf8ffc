/*
 * Static RC4 helpers: initState runs the key schedule over a 256-byte table, and encrypt runs a
 * fresh table through the keystream, XORing each input byte with one keystream byte.
 */
package conn.crypto;

// RC4 stream cipher; encrypting and decrypting are the same operation.
public class Rc4Cipher {

    public static byte[] encrypt(byte[] data, String key) {
        // A new table is built on every call, so no keystream position carries over between calls.
        byte[] s = initState(key);
        byte[] S = new byte[data.length];
        int i = 0, j = 0, t = 0, num = 0;
        int length = data.length;
        while (num < length) {
            i = (i + 1) & 0xff;
            // The signed byte is added first and the sum is then masked with 0xff, which still
            // gives (j + unsigned s[i]) mod 256.
            j = (j + s[i] & 0xff) & 0xff;
            byte temp = s[i];
            s[i] = s[j];
            s[j] = temp;

            t = ((s[i] & 0xff) + (s[j] & 0xff)) & 0xff;

            S[num] = (byte) (data[num] ^ s[t]);
            num++;
        }
        return S;
    }

    public static byte[] initState(String key) {
        byte[] B = null;
        byte[] S = new byte[256];
        for (int i = 0; i < 256; i++) {
            S[i] = (byte) i;
        }

        int index = 0;
        int len2 = 256;
        // getBytes uses the platform default charset, so a non-ASCII key can produce different
        // tables on different platforms.
        B = key.getBytes();
        // An empty key yields null instead of a table.
        if (B.length == 0)
            return null;
        int j = 0;
        for (int i = 0; i < len2; i++) {
            j = (j + (new Byte(S[i]).intValue() & 0xff)
                    + (new Byte(B[index]).intValue() & 0xff)
                            & 0xff);
            byte tmpByte = S[i];
            S[i] = S[j];
            S[j] = tmpByte;
            index++;
            index %= B.length;
        }
        return S;
    }
}
