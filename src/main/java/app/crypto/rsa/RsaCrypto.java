/*
 * Restores an RSA public key kept as letter-shifted Base64 text, parses it as an X.509 key and
 * encrypts bytes with it under PKCS#1 padding. rotate and rotateChar do the letter shift, and
 * unrotateKey applies the backward shift. parsePublicKey decodes the text and builds the key, and
 * encryptRsa runs the cipher with it.
 */
package app.crypto.rsa;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥还原与加密工具
 */
public class RsaCrypto {

    /** 加密变换，常见有 "RSA/ECB/PKCS1Padding" 和 "RSA/ECB/NoPadding" */
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding"; //加解密算法


    /**
     * 将每个字母循环偏移 10 位（charSmall 为 true 时向后，否则向前），其余字符不变
     */
    public static String rotate(String s, boolean charSmall) {
        int tail = 0;
        char[] array = s.toCharArray();
        int size = array.length;

        char[] chars = new char[size + tail];

        for (int i = 0; i < size; i++) {
            chars[i + tail] = rotateChar(array[i], charSmall);
        }

        return String.valueOf(chars).substring(0, chars.length);
    }


    /**
     * 还原公钥
     */
    public static String unrotateKey(String key, byte[] data) {
        String result = "";
        try {
            // Shifts every letter back by 10, undoing a forward rotate; digits, '+', '/' and '='
            // pass through unchanged, and the result stays empty if UTF-8 is unsupported.
            result = rotate(new String(key.getBytes("UTF-8")), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] encryptRsa(byte[] source, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Any failure, including a bad key or an input too long for the key size, is printed
            // and yields null instead of throwing.
            return cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PublicKey parsePublicKey(String key) throws Exception {

        try {
            // Flag 0 is Base64.DEFAULT; the decoded bytes must form an X.509 SubjectPublicKeyInfo
            // structure.
            byte[] buffer = android.util.Base64.decode(key, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public static char rotateChar(char c, boolean charSmall) {
        int power = charSmall ? 10 : -10;

        if (c >= 'a' && c <= 'z') {
            // Adding 26 keeps the left operand of % non-negative for the backward shift, e.g. 'c'
            // gives (2 - 10 + 26) % 26 = 18, which is 's'; shifting forward turns 'a' into 'k'.
            return (char) ((c - 97 + power + 26) % 26 + 97);
        }
        if (c >= 'A' && c <= 'Z') {
            return (char) ((c - 65 + power + 26) % 26 + 65);
        }
        return c;
    }
}
