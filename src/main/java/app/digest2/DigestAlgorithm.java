package app.digest2;

/**
 * 算法取值定义
 *
 */
public class DigestAlgorithm {
    //MD5
    public static final String md5Name = "MD5";
    //SHA1
    public static final String sha1Name = "SHA-1";
    //SHA256
    public static final String sha256Name = "SHA-256";
    //SHA384
    public static final String sha384Name = "SHA-384";
    //SHA512
    public static final String sha512Name = "SHA-512";

}
