/*
 * Declares a pair of byte-array transforms, encrypt and decrypt, for implementers.
 */
package app.conn.session;

public interface ByteCipher {

    byte[] encrypt(byte[] origin);

    byte[] decrypt(byte[] cipher);
}
