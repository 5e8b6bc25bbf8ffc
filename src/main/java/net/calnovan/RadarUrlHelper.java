/*
 * Appends query parameters to a base URL with OkHttp's HttpUrl builder, and returns null when the
 * base is empty or does not parse as an http or https URL.
 */
package net.calnovan;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.HttpUrl;

import app.log.IkLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RadarUrlHelper {
    public static final String TAG = "RadarUrlHelper";

    /**
     * 参数是需要做URLEncoder的
     *
     * get参数拼接到URL之后
     *
     * @param baseUrl 基本的url
     * @param queryParams key-value形式的param的map, 会根据key-value对来组装url
     * @return 完整的url, baseUrl为空或无效时返回null
     */
    @CheckResult
    @Nullable
    public static String appendQueryParams(@NonNull final String baseUrl, @NonNull final Map<String, String> queryParams) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        HttpUrl parsed = HttpUrl.parse(baseUrl);
        if (parsed == null) {
            return null;
        }

        // An empty map returns the caller's string unchanged, not the builder's normalized form.
        if (queryParams.isEmpty()) {
            return baseUrl;
        }

        HttpUrl.Builder httpUrlBuilder = parsed.newBuilder();
        // Parameters are appended in the map's key iteration order. Empty keys are skipped, and a
        // null value is sent as an empty string.
        for (String key : queryParams.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = queryParams.get(key);
            try {
                // The value is form-encoded here and then added as already encoded, so a space
                // becomes '+' and '&' becomes %26 in the final URL.
                httpUrlBuilder.addEncodedQueryParameter(key, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // 因某字段可能有问题, 丢弃此参数
                String errorMessage = String.format(
                        "Query参数某字段存在无法编码的问题, 已丢弃该参数: key=%s, value=%s, exception=%s",
                        key, value, e.getCause());
                IkLog.logError(TAG, errorMessage);
            }
        }
        return httpUrlBuilder.toString();
    }
}
