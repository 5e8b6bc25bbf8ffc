/*
 * Appends query parameters to a URL with OkHttp's HttpUrl builder. It returns null when the URL is
 * empty or HttpUrl cannot parse it. It returns the original string untouched when there are no
 * parameters; otherwise it returns the rebuilt URL.
 */
package app.net.ip;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.log.IkLog;
import okhttp3.HttpUrl;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlUtils {
    /**
     * 为url追加query参数
     */
    @CheckResult
    @Nullable
    public static String buildUrl(@NonNull String originUrl, @NonNull Map<String, String> params) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(originUrl);
        if (base == null) {
            return null;
        }
        if (params.isEmpty()) {
            return originUrl;
        }
        HttpUrl.Builder builder = base.newBuilder();
        // Entries with an empty key are skipped, and an encoding failure drops only that parameter
        // after logging it.
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            final String value = params.get(key);
            try {
                // A null value becomes an empty value. URLEncoder form-encodes the value, turning
                // a space into "+", and it is added as already encoded, while the key is passed as
                // given.
                builder.addEncodedQueryParameter(key, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                IkLog.logError("AcmeDnsOptimize", String.format("Query参数某字段存在无法编码的问题, 已丢弃该参数: key=%s, value=%s, exception=%s",
                        key, value, e.getCause()));
            }
        }
        return builder.toString();
    }
}
