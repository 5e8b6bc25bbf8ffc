/*
 * Rewrites a request for the encrypted protocol. The path becomes two segments, taken from the
 * original path or random, followed by the uid. The whole query is replaced by one randomly named
 * parameter: it holds the original path, uid, random letters, expiry time, original query and body
 * flag, RC4-encrypted with a key from a random head and then encoded. If the query cannot be
 * built, the original request is returned unchanged.
 */
package app.crypto;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.IkLog;

import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestEncoder {

    @NonNull
    private String getUid(@NonNull HttpUrl httpUrl) {
        String uid = httpUrl.queryParameter("uid");
        // A missing, empty or literal "null" uid becomes "0".
        return TextUtils.isEmpty(uid) || "null".equalsIgnoreCase(uid) ? "0" : uid;
    }

    @NonNull
    public Request encodeRequest(@NonNull Request sourceRequest, boolean isBodyEncoded) {
        HttpUrl httpUrl = sourceRequest.url();
        RequestBody body = sourceRequest.body();
        String uid = getUid(httpUrl);
        String pathEncoded = buildEncodedPath(httpUrl, uid);
        String queryParam = buildQueryParam(httpUrl, uid, isBodyEncoded);
        // buildEncodedPath always returns at least "/", so only a failed query keeps the original
        // request.
        if (TextUtils.isEmpty(queryParam) || TextUtils.isEmpty(pathEncoded)) return sourceRequest;

        body = isBodyEncoded ? wrapBody(body) : body;
        return sourceRequest.newBuilder()
                .url(httpUrl.newBuilder()
                        .encodedPath(pathEncoded)
                        .query(queryParam)
                        .build())
                .method(sourceRequest.method(), body)
                .build();
    }

    @NonNull
    public String buildQueryParam(@NonNull HttpUrl httpUrl, @NonNull String uid, boolean isBodyEncoded) {
        // Of the 16 letters, the first 8 form the key head and are also embedded in plain text in
        // the value; letters 8–12 and 12–16 are mixed into the data.
        String randomStr = CryptoUtils.randomLetters(16);

        String s1 = randomStr.substring(0, 8);
        IkLog.logInfo(EncryptInterceptor.LOG_TAG, "request url head = " + s1);

        byte[] key = CryptoUtils.md5(s1 + EncryptInterceptor.SIGN_SALT);
        if (null == key) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "request url key md5 failed");
            return "";
        }

        // The expiry is the current time in seconds plus 300, i.e. five minutes.
        long expireTime = System.currentTimeMillis() / 1000 + 300;

        // The fields are joined by '#'; a URL without a query formats its encodedQuery as "null".
        String data = String.format(
                "%s#%s#%s#%s#%s#%s#%s",
                httpUrl.encodedPath(),
                uid,
                randomStr.substring(8, 12),
                expireTime,
                randomStr.substring(12, 16),
                httpUrl.encodedQuery(),
                isBodyEncoded ? "1" : "0"
        );

        byte[] rc4Encoded = CryptoUtils.rc4Encrypt(data, key);
        if (null == rc4Encoded) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "request url data rc4 failed");
            return "";
        }

        String base64Encoded = CryptoFactory.getEncoder().encodeToString(rc4Encoded);
        if (TextUtils.isEmpty(base64Encoded)) {
            IkLog.logWarn(EncryptInterceptor.LOG_TAG, "request url data base64 failed");
            return "";
        }

        // The parameter name is 1 to 5 random letters.
        String paramName = CryptoUtils.randomLetterRange(1, 5);
        // Layout: first 4 encoded chars, then the 8-letter head, then VERSION_TAG, then the rest;
        // e.g. encoded "ABCDEFGH" becomes "ABCD" + head + "10" + "EFGH".
        String paramValue =
                base64Encoded.substring(0, 4)
                        + s1 + EncryptInterceptor.VERSION_TAG
                        + base64Encoded.substring(4);

        return paramName + "=" + paramValue;

    }

    @Nullable
    public RequestBody wrapBody(@Nullable RequestBody origin) {
        return null == origin ? null : new EncryptedRequestBody(origin);
    }

    @NonNull
    public String buildEncodedPath(@NonNull HttpUrl httpUrl, @NonNull String uid) {
        StringBuilder pathBuilder = new StringBuilder("/");
        List<String> pathSegments = httpUrl.encodedPathSegments();

        int pathLen = pathSegments.size();
        // With three or more segments, two distinct segments are picked in random order.
        if (pathLen > 2) {
            Random random = new Random();
            int p = random.nextInt(pathLen);
            int q = random.nextInt(pathLen);
            // 保证不重复选择
            if (p == q) {
                // Example: pathLen 3 and p = q = 2 moves q to 3, which is out of range, so q
                // becomes 1.
                ++q;
                if (q >= pathLen) q -= 2;
            }

            pathBuilder.append(pathSegments.get(p));
            pathBuilder.append('/');
            pathBuilder.append(pathSegments.get(q));
        } else {
            // With one or two segments, one random segment is followed by 1 to 6 random letters.
            if (pathLen > 0) {
                int p = new Random().nextInt(pathLen);
                pathBuilder.append(pathSegments.get(p));
                pathBuilder.append('/');
                pathBuilder.append(CryptoUtils.randomLetterRange(1, 6));
            } else {
                // With no segments, both parts are random: 3 to 7 letters, then 1 to 8.
                pathBuilder.append(CryptoUtils.randomLetterRange(3, 7));
                pathBuilder.append('/');
                pathBuilder.append(CryptoUtils.randomLetterRange(1, 8));
            }
        }

        // 拼入用户信息
        pathBuilder.append("/").append(uid);

        return pathBuilder.toString();
    }
}
