package app.sdk.timeconfig.core.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * URLs of the time-config service.
 */
public final class UrlUtils {

    /**
     * The base address when it is an absolute http(s) URL with a host, otherwise "".
     */
    @NonNull
    public static String setBaseUrl(@Nullable String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        Uri uri = Uri.parse(baseUrl);
        String scheme = uri.getScheme();
        if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        return baseUrl;
    }

    /**
     * Appends an already encoded query to the base address, after "?" or, when it has a query, "&".
     */
    @NonNull
    public static String makeUrl(@NonNull String baseUrl, @Nullable String query) {
        if (TextUtils.isEmpty(query)) {
            return baseUrl;
        }
        if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
            return baseUrl + query;
        }
        return baseUrl + (baseUrl.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
