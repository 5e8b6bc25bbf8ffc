/*
 * Appends query parameters to a URL string in two ways. appendQuery concatenates text and picks a
 * separator from the existing query and the last character. addQueryParams parses with OkHttp's
 * HttpUrl and rebuilds the URL through its builder. Both encode values as UTF-8 and log and drop a
 * parameter whose value cannot be encoded.
 */
package app.device;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * url辅助类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlUtils {

    /**
     * @param url    原始url
     * @param params 需要拼接在url后的参数, 可以为null
     * @return 拼接后的url, 如 {@code appendQuery("http://facebook.com/?k=v", map1) => "http://facebook.com/?k=v&a=b"}
     * @throws IllegalAccessError 出现该错误时, url可能为null
     * @deprecated 必须保证传入的url是标准的url, 避免使用 '#' (错误的拼接方式是: {@code http://www.example.com/rea"l#d"uc#k#"?a=1, ?k=v"},
     * 正确的拼接应该使用 {@code assertEquals("http://localhost/path?k1=v1&k2=v2&a=1&dd=2",  appendQuery("http://localhost/path?k1=v1&k2=v2", m1, m2));})
     */
    @Deprecated
    @SafeVarargs
    @NonNull
    public static String appendQuery(@NonNull String url,/*允许为空*/ @Nullable Map<String, String>... params) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        }

        StringBuilder sb = new StringBuilder();
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameterNames().size() != 0) {
            sb.append(url);
            sb.append("&");
        } else if (url.charAt(url.length() - 1) != '?') {
            sb.append(url);
            sb.append("?");
        } else {
            // ? 是最后一个字符
            sb.append(url);
        }
        String key = null;
        String value = null;
        if (params != null) {
            for (Map<String, String> queryParams : params) {
                if (queryParams != null && queryParams.size() > 0) {
                    for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                        key = entry.getKey();
                        value = entry.getValue();
                        // Entries with a null key or value are skipped. Keys are appended
                        // unencoded and values are encoded, so a space becomes '+'.
                        if (value != null && key != null) {
                            try {
                                if (sb.lastIndexOf("?") != sb.length() - 1 && sb.lastIndexOf("&") != sb.length() - 1) {
                                    sb.append("&");
                                }
                                sb.append(key);
                                sb.append("=");
                                sb.append(URLEncoder.encode(value, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                TrackLogger.info(String.format("Query参数某字段存在无法编码的问题, 已丢弃该参数: key=%s, value=%s, exception=%s",
                                        key, value, e.getCause()));
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 把自定义的 query params 全部拼接到所给的url上
     *
     * @param url         url
     * @param queryParams 要添加的query列表
     * @return 如果url解析失败, 则返回null, 否则返回重新构建后的url
     */
    @CheckResult
    @Nullable
    public static String addQueryParams(@NonNull String url, @NonNull Map<String, String> queryParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for strings that are not http or https URLs.
        if (httpUrl == null) {
            // 无法解析该url
            return null;
        }
        if (queryParams.isEmpty()) {
            // With no parameters, the input string is returned unchanged rather than in HttpUrl's
            // rebuilt form.
            return url;
        }
        // 只有url有效的时候才有可能拼接上参数
        HttpUrl.Builder newUrlBuilder = httpUrl.newBuilder();
        for (String queryKey : queryParams.keySet()) {
            if (TextUtils.isEmpty(queryKey)) {
                continue;
            }
            String queryValue = queryParams.get(queryKey);
            try {
                // The value is already encoded, so it is added as encoded. Empty keys are skipped
                // and a null value becomes an empty string. Adding keeps existing names, so a
                // repeated key is appended rather than replaced.
                newUrlBuilder.addEncodedQueryParameter(queryKey, URLEncoder.encode(queryValue == null ? "" : queryValue, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                TrackLogger.info(String.format("Query参数某字段存在无法编码的问题, 已丢弃该参数: key=%s, value=%s, exception=%s",
                        queryKey, queryValue, e.getCause()));
                continue;
            }
        }
        return newUrlBuilder.toString();
    }
}
