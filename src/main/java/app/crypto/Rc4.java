/*
 * RC4 key scheduling and keystream XOR; the same call both encrypts and decrypts. Each call builds
 * fresh key state, so calls share nothing.
 */
package app.crypto;

import androidx.annotation.NonNull;

public class Rc4 {
    // RC4 keystream XOR; produces original.length - start bytes
    public static byte[] rc4Process(byte[] original, int start, byte[] key){
        // An empty input, or a start at or past its end, throws.
        if (original.length <= start)
            throw new IllegalArgumentException("input.length <= offset");

        byte[] keyState = createKeyState(key);
        int index1 = 0, index2 = 0;
        byte[] cipherText = new byte[original.length - start];

        for (int round = 0; round < cipherText.length; ++round) {
            // Masking with 0xFF wraps the indices to 0..255, and masking the signed bytes reads
            // them as unsigned.
            index1 = (index1 + 1) & 0xFF;

            index2 = (index2 + (keyState[index1] & 0xFF)) & 0xFF;
            byte tmp = keyState[index1];
            keyState[index1] = keyState[index2];
            keyState[index2] = tmp;

            int keyIndex = (((keyState[index1] & 0xFF) + (keyState[index2] & 0xFF)) & 0xFF);

            byte inputByte = original[round];
            byte keyByte = keyState[keyIndex];
            byte outputByte = (byte) (inputByte ^ keyByte);

            cipherText[round] = outputByte;
        }

        return cipherText;
    }

    public static @NonNull byte[] rc4(byte[] original, byte[] key) {
        return rc4Process(original, 0, key);
    }

    // RC4 key-scheduling
    public static byte[] createKeyState(@NonNull byte[] key) {
        // An empty key throws instead of dividing by zero in the j % key.length step.
        if (key.length <= 0) throw new IllegalArgumentException("key is empty");

        byte[] keyState = new byte[256];
        for (int i = 0; i < 256; ++i) keyState[i] = (byte) i;

        int j = 0, index1 = 0, index2 = 0;
        while (index1 < 256) {
            // j cycles through the key, so a 16-byte MD5 key is repeated 16 times over the 256
            // steps.
            index2 = ((key[j] & 0xFF) + (keyState[index1] & 0xFF) + index2) & 0xFF;

            byte tmp = keyState[index1];
            keyState[index1] = keyState[index2];
            keyState[index2] = tmp;

            ++j;
            j %= key.length;

            ++index1;
        }

        return keyState;
    }
}
