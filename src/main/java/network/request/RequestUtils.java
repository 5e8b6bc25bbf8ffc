/*
 * Stateless helpers for request urls and signatures. They parse and extract query strings, build a
 * url from param maps, fill "$" placeholders, join values by a key list, and sign with MD5 and
 * HMAC-SHA1 output as Base64. generateSign chains md5 and hmacSha1Base64, and RequestBuilder
 * passes the output of buildUrl through getQueryString to produce its sign.
 */
package network.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {

    /**
     * Collects each query name with its value; Android's Uri gives the first value for a repeated
     * name, and names whose value is null are skipped.
     */
    public static Map<String, String> parseQuery(String url) {
        Uri uri = Uri.parse(url);
        Set<String> paramSet = uri.getQueryParameterNames();
        Map<String, String> paramsMap = new HashMap<>();
        for (String param : paramSet) {
            if (param == null) {
                continue;
            }
            String value = uri.getQueryParameter(param);
            if (value == null) {
                continue;
            }
            paramsMap.put(param, value);
        }
        return paramsMap;
    }

    public static String getQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int markIndex = url.indexOf("?");
        return markIndex == -1 ? "" : url.substring(markIndex + 1);
    }

    /**
     * Base64.DEFAULT adds line breaks, which callers strip; an unavailable algorithm or a rejected
     * key yields "".
     */
    public static String hmacSha1Base64(byte[] data, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data);
            return Base64.encodeToString(rawHmac, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized, yet it returns a new instance on every call; the class holds no instance
     * state.
     */
    public synchronized static RequestUtils getInstance() {
        return new RequestUtils();
    }

    /**
     * Returns the raw 16-byte digest; if the digest fails, the input array itself is returned.
     */
    public static byte[] md5(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] result = md5.digest();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns "" when any argument except body is empty; an empty body leaves a blank line in the
     * signed text.
     */
    public static String generateSign(
            String appId, String body, String httpMethod, String path, String timestamp, String appSecret
    ) {
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(httpMethod) ||
                TextUtils.isEmpty(path) ||
                TextUtils.isEmpty(timestamp) ||
                TextUtils.isEmpty(appSecret)
        ) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String md5 = "";
        if (!TextUtils.isEmpty(body)) {
            md5 = Base64.encodeToString(md5(body.getBytes()), Base64.DEFAULT);
            // Strips whitespace, and any "*", so the Base64 line break does not enter the signed
            // text.
            md5 = md5.replaceAll("[\\s*\t\n\r]", "");
        }
        // Five fields are joined by "\n": appId, the Base64 MD5 of the body, the upper-cased
        // method, the path and the timestamp, so an empty body gives "a\n\nGET\n/p\n100".
        sb.append(appId).append("\n")
                .append(md5).append("\n")
                .append(httpMethod.toUpperCase()).append("\n")
                .append(path).append("\n")
                .append(timestamp);
        // The string bytes use the platform default charset.
        String result = hmacSha1Base64(sb.toString().getBytes(), appSecret.getBytes());// hmac-sha1
        if (!TextUtils.isEmpty(result)) {
            result = result.replaceAll("[\\s*\t\n\r]", "");
        }
        return result;
    }

    /**
     * Concatenates values in signArr order with no separator and skips absent keys, so {"a","b"}
     * over {a=1, b=x} gives "1x"; null or empty input gives "".
     */
    public String joinParams(String[] signArr, Map<String, Object> params) {
        String joinXX = "";
        if (signArr != null && signArr.length > 0 && params != null && params.size() > 0) {
            int count = signArr.length;

            for (int i = 0; i < count; ++i) {
                Object key = params.get(signArr[i]);
                if (key != null) {
                    joinXX = joinXX + key;
                }
            }
        }
        return joinXX;
    }

    /**
     * Appends "?" unless the url already has query params or ends in "?", then adds each non-null
     * entry of each map in argument order; an empty url throws IllegalAccessError.
     */
    public String buildUrl(String url, Map<String, Object>... paramsMap) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        } else {
            StringBuffer buffer = new StringBuffer();
            Uri uri = Uri.parse(url);
            if (uri.getQueryParameterNames().size() != 0) {
                buffer.append(url);
            } else if (url.charAt(url.length() - 1) != '?') {
                buffer.append(url + "?");
            } else {
                buffer.append(url);
            }

            if (paramsMap != null) {
                Map[] bindKey = paramsMap;
                int index = paramsMap.length;

                for (int i = 0; i < index; ++i) {
                    Map<String, Object> params = bindKey[i];
                    if (params != null && params.size() > 0) {
                        // Pairs within one map follow that map's iteration order.
                        Iterator iterator = params.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                            if (entry.getValue() != null) {
                                String key = entry.getKey();
                                String value = entry.getValue().toString();
                                if (buffer.lastIndexOf("?") != buffer.length() - 1) {
                                    buffer.append("&");
                                }

                                try {
                                    // Only the value is URL-encoded; the key is appended as it is.
                                    buffer.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            return buffer.toString();
        }
    }

    /**
     * Fills "$" placeholders in order. For each query pair whose key is in params, the first
     * remaining "$" anywhere in the url gets that value and the key is removed from the caller's
     * map, so "h/p?id=$&n=$" with {id=7, n=z} gives "h/p?id=7&n=z".
     */
    public String fillPathParams(String url, Map<String, Object> params) {
        if (url.contains("$")) {
            int index = url.indexOf('?');
            // A url ending in "?" has no pairs, so it comes back unchanged.
            if (index == url.length() - 1) {
                return url;
            }

            String[] bindKey = url.substring(index + 1).split("&");
            String[] pairs = bindKey;
            int pairCount = bindKey.length;

            for (int i = 0; i < pairCount; ++i) {
                String data = pairs[i];
                String keys = data.split("=")[0];
                if (params.containsKey(keys)) {
                    // quoteReplacement keeps any "$" or "\" in a value literal.
                    url = url.replaceFirst("\\$", Matcher.quoteReplacement(String.valueOf(params.get(keys))));
                    params.remove(keys);
                }
            }
        }

        return url;
    }
}
