/*
 * RSA helpers around a public key. generatePublicKey turns Base64 text into a PublicKey, and
 * encrypt and decrypt each run a single RSA/None/PKCS1Padding Cipher operation with such a key.
 * decrypt and generatePublicKey report failures as a plain Exception with a fixed message, while
 * encrypt swallows every failure and returns null. printPublicKey writes the key's modulus and
 * exponent to standard output.
 */
package app.util;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * <p>
 * RSA公钥加解密工具包
 * </p>
 * <p>
 * 罗纳德·李维斯特（Ron [R]ivest）、阿迪·萨莫尔（Adi [S]hamir）和伦纳德·阿德曼（Leonard [A]dleman）
 * </p>
 * <p>
 * 字符串格式的密钥在未在特殊说明情况下都为BASE64编码格式<br/>
 * 由于非对称加密速度极其缓慢，一般文件不使用它来加密而是使用对称加密，<br/>
 * 非对称加密算法可以用来对对称加密的密钥加密，这样保证密钥的安全也就保证了数据的安全
 * </p>
 *
 */
public final class RsaUtils {

    public static final String PUBLIC_KEY = ""
            + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\n"
            + "ohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\n"
            + "eJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\n"
            + "t53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n"
            + "6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\n"
            + "QT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\n"
            + "uQIDAQAB\n";

    /**
     * 加密算法
     */
    public static final String RSA_TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encrypted 已加密数据
     * @param publicK    公钥
     * @return 解密后的数据
     * @throws Exception 公钥为空、非法或密文损坏时
     */
    public static byte[] decrypt(byte[] encrypted, PublicKey publicK)
            throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{encrypted, publicK}, null, changeQuickRedirect, true, 10552, new Class[]{byte[].class, PublicKey.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // A null key is rejected before any Cipher is built.
        if (publicK == null) {
            throw new Exception("\u89e3\u5bc6\u516c\u94a5\u4e3a\u7a7a, \u8bf7\u8bbe\u7f6e");
        }
        // Each cryptographic failure becomes an Exception with its own fixed message, and the
        // cause is dropped. The exception is NoSuchPaddingException, which prints its trace and
        // returns null, so callers must handle both a throw and a null.
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, publicK);
            // The whole ciphertext is processed as a single block, so it must fit one key-sized
            // block, which is 256 bytes for a 2048-bit key.
            return cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u89e3\u5bc6\u7b97\u6cd5");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new Exception("\u89e3\u5bc6\u516c\u94a5\u975e\u6cd5,\u8bf7\u68c0\u67e5");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("\u5bc6\u6587\u957f\u5ea6\u975e\u6cd5");
        } catch (BadPaddingException e) {
            throw new Exception("\u5bc6\u6587\u6570\u636e\u5df2\u635f\u574f");
        }
    }

    /**
     * <P>
     * 公钥加密
     * </p>
     *
     * @param data 源数据
     * @param publicK  公钥
     * @return 字节形式的加密串
     */
    public static byte[] encrypt(byte[] data, PublicKey publicK) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, publicK}, null, changeQuickRedirect, true, 10551, new Class[]{byte[].class, PublicKey.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Null data gives null without touching the Cipher. Null is also the result for an
        // unusable key and for data too long for one block.
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // PKCS#1 v1.5 padding takes 11 bytes, so one call holds at most the key length in
            // bytes minus 11, which is 245 bytes for a 2048-bit key. Longer data fails and returns
            // null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从Base64编码的字符串加载公钥
     */
    public static PublicKey generatePublicKey(String publicKey) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{publicKey}, null, changeQuickRedirect, true, 10553, new Class[]{String.class}, PublicKey.class);
        if (result.isSupported) {
            return (PublicKey) result.result;
        }
        try {
            // The text is Base64-decoded with the DEFAULT flags and parsed as an X.509 encoded
            // key.
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyfactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey pKey = keyfactory.generatePublic(pubKeySpec);
            return pKey;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u516c\u94a5\u975e\u6cd5");
        } catch (NullPointerException e) {
            throw new Exception("\u516c\u94a5\u6570\u636e\u4e3a\u7a7a");
        }
    }

    /**
     * <p>
     * 公钥解析
     * </p>
     * 验证所使用的
     *
     * @param key
     *            公钥
     */
    public static void printPublicKey(PublicKey key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 10554, new Class[]{PublicKey.class}, Void.class).isSupported) {
            return;
        }

        // The cast throws ClassCastException for a key that is not an RSAPublicKey.
        RSAPublicKey publicKey = (RSAPublicKey) key;
        System.out.println("----------RSAPublicKey----------");
        // Lengths come from BigInteger.bitLength: a 2048-bit modulus prints 2048, and exponent
        // 65537 prints 17.
        System.out.println("Modulus.length="
                + publicKey.getModulus().bitLength());
        System.out.println("Modulus=" + publicKey.getModulus().toString());
        System.out.println("PublicExponent.length="
                + publicKey.getPublicExponent().bitLength());
        System.out.println("PublicExponent="
                + publicKey.getPublicExponent().toString());
    }
}
