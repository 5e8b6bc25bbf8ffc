/*
 * Appends query parameters to a URL string by parsing it with OkHttp's HttpUrl, URL-encoding each
 * value as UTF-8 and rebuilding the URL; empty or unparsable input yields null.
 */
package app.http.url;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.IkLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.HttpUrl;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlHelper {

    public static final String TAG = "NvwaUrlHelper";

    /**
     * 增加Query参数到URL
     *
     * @param url   基础URL
     * @param param Query参数, 这里的值当成是未作URL编码的值, 该方法内部会作URL编码操作
     * @return 返回带有Query的URL, 如果 baseUrl 为空, 则返回空
     */
    @CheckResult
    @Nullable
    public static String appendParams(@NonNull String url, @NonNull Map<String, String> param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpUrl baseUrl = HttpUrl.parse(url);
        if (baseUrl == null) {
            return null;
        }
        if (param.isEmpty()) {
            // An empty map returns the input string exactly as given, while every other path
            // returns HttpUrl's normalized form, which may differ in text from the input.
            return url;
        }
        HttpUrl.Builder builder = baseUrl.newBuilder();
        for (String key : param.keySet()) {
            // Entries with an empty key are skipped; a null value is sent as an empty string, so
            // {"a": null} adds "a=".
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = param.get(key);
            try {
                // The value is encoded here and passed as already encoded, so the builder does not
                // encode it again; URLEncoder turns "a b" into "a+b".
                builder.addEncodedQueryParameter(key, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                IkLog.logError(TAG, String.format("Query参数某字段存在无法编码的问题, 已丢弃该参数: key=%s, value=%s, exception=%s", key, value, e.getCause()));
            }
        }
        return builder.toString();
    }
}
