/*
 * Holds the host names, host prefixes, query parameter names, paths, log tag and signing salt used
 * by UrlMatcher and the encoders. Each value is kept as encoded text, decoded once during class
 * initialisation with CryptoFactory's text decoder, and turned into a String using the platform
 * default charset.
 */
package app.crypto;

import java.nio.charset.Charset;

public class UrlConstants {
    /**
     * The logging tag that every class in this package reaches through EncryptInterceptor.LOG_TAG.
     */
    public static final String LOG_TAG = new String(CryptoFactory.getTextDecoder().decode("SW5LZVJlcXVlc3RPYmZ1c2NhdGlvbg=="), Charset.defaultCharset());
    /**
     * Matched anywhere within the host by contains.
     */
    public static final String TARGET_HOST_KEYWORD;
    /**
     * Appended to each random head before MD5, on both the request and the response side; both
     * ends must use the same value or the keys will not match.
     */
    public static final String SIGN_SALT;
    /**
     * The three TARGET_HOST values are compared with the host by exact equality.
     */
    public static final String TARGET_HOST_PRIMARY;
    public static final String TARGET_HOST_SECONDARY;
    public static final String TARGET_HOST_TERTIARY;
    /**
     * Skip prefixes are matched with startsWith and apply only together with SKIP_PATH.
     */
    public static final String SKIP_HOST_PREFIX_ALT;
    public static final String SKIP_HOST_PREFIX;
    /**
     * Applies only together with DIRECT_PATH or DIRECT_PATH_ALT.
     */
    public static final String DIRECT_HOST_PREFIX;

    /**
     * Names of the two query parameters whose values isAuthorized compares with the configured
     * client values.
     */
    public static final String CLIENT_PARAM_PRIMARY;
    public static final String CLIENT_PARAM_SECONDARY;

    /**
     * The paths are compared exactly with the URL's encoded path.
     */
    public static final String DIRECT_PATH;
    public static final String DIRECT_PATH_ALT;

    public static final String SKIP_PATH;

    static {
        // This runs on first use of the class; if decoding throws, initialisation fails and later
        // accesses to the class fail too.
        TARGET_HOST_KEYWORD = new String(
                CryptoFactory.getTextDecoder().decode("enRhcGku"),
                Charset.defaultCharset()
        );

        SIGN_SALT = new String(
                CryptoFactory.getTextDecoder().decode("YXd2bg=="),
                Charset.defaultCharset()
        );

        TARGET_HOST_PRIMARY = new String(
                CryptoFactory.getTextDecoder().decode("cWFhcGkubWVlc2hvdy5jb20="),
                Charset.defaultCharset()
        );

        TARGET_HOST_SECONDARY = new String(
                CryptoFactory.getTextDecoder().decode("dHhzZy1hcGkubWVlc2hvdy5jb20="),
                Charset.defaultCharset()
        );

        TARGET_HOST_TERTIARY = new String(
                CryptoFactory.getTextDecoder().decode("YXBpLm1lZXNob3cuY29t"),
                Charset.defaultCharset()
        );

        SKIP_HOST_PREFIX_ALT = new String(
                CryptoFactory.getTextDecoder().decode("dHhzZy1tYWlkaWFuLg=="),
                Charset.defaultCharset()
        );

        SKIP_HOST_PREFIX = new String(
                CryptoFactory.getTextDecoder().decode("bWFpZGlhbi4="),
                Charset.defaultCharset()
        );

        DIRECT_HOST_PREFIX = new String(
                CryptoFactory.getTextDecoder().decode("dXBsb2FkLg=="),
                Charset.defaultCharset()
        );

        CLIENT_PARAM_PRIMARY = new String(
                CryptoFactory.getTextDecoder().decode("Y3Y="),
                Charset.defaultCharset()
        );

        CLIENT_PARAM_SECONDARY = new String(
                CryptoFactory.getTextDecoder().decode("aWtfYXBwaWQ="),
                Charset.defaultCharset()
        );

        DIRECT_PATH = new String(
                CryptoFactory.getTextDecoder().decode("L3VwbG9hZC9pbWFnZQ=="),
                Charset.defaultCharset()
        );

        DIRECT_PATH_ALT = new String(
                CryptoFactory.getTextDecoder().decode("L3VwbG9hZC9tZWRpYQ=="),
                Charset.defaultCharset()
        );

        SKIP_PATH = new String(
                CryptoFactory.getTextDecoder().decode("L2xvZy91cGxvYWQ="),
                Charset.defaultCharset()
        );
    }
}
