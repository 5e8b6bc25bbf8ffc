/*
 * Builds the request signature: an HMAC-SHA1 keyed with the app secret over a newline-joined
 * message of the package name, the Base64 MD5 of the body, the upper-case method, the timestamp
 * and the query. Results are Base64 text with whitespace removed; an empty string means no
 * signature could be made.
 */
package net.dravetec;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    @NonNull
    public static String hmacSha1(@NonNull byte[] bytes, @NonNull byte[] key) {

        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            byte[] hmacBytes = mac.doFinal(bytes);
            // Base64.DEFAULT wraps long output and ends with a newline, which buildSignature
            // strips. A missing algorithm or a bad key gives an empty string.
            return Base64.encodeToString(hmacBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return "";
    }

    @NonNull
    public static byte[] md5(@NonNull byte[] data) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If MD5 is unavailable, the input bytes are returned in place of a digest.
        return data;
    }

    @NonNull
    public static String buildSignature(
            @NonNull String packageName,
            @Nullable byte[] body,
            @NonNull String method,
            @NonNull String timestamp,
            @NonNull String query,
            @NonNull String appSecret) {

        if (TextUtils.isEmpty(packageName) ||
                TextUtils.isEmpty(method) ||
                TextUtils.isEmpty(timestamp) ||
                TextUtils.isEmpty(query) ||
                TextUtils.isEmpty(appSecret)) {
            // An empty query also stops signing; the interceptor adds sign_from first, so the
            // queries it passes are never empty.
            return "";
        }

        String bodyHash = "";
        if (body != null && body.length > 0) {
            bodyHash = Base64.encodeToString(md5(body), Base64.DEFAULT);
            // The class removes whitespace and '*'; Base64 never emits '*', so in practice only
            // the line breaks from DEFAULT are removed.
            bodyHash = bodyHash.replaceAll("[\\s*\t\n\r]", "");
        }

        // An empty body leaves its line blank, e.g. a GET message is the package name, an empty
        // line, GET, the timestamp and the query.
        String msg = packageName + "\n"
                + bodyHash + "\n"
                + method.toUpperCase() + "\n"
                + timestamp + "\n" +
                query;

        String signature = hmacSha1(msg.getBytes(), appSecret.getBytes());
        signature = signature.replaceAll("[\\s*\t\n\r]", "");
        return signature;
    }
}
