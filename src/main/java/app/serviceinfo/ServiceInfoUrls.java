/*
 * Derives URLs, file names and cache keys from a config URL, and checks config URLs. Each name is
 * built from the URL's host, with dots replaced by underscores or encrypted. A config URL is
 * accepted only when it has a host and no path.
 */
package app.serviceinfo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto.AesCipher;

/**
 * 不同场景下的 URL 构造
 *
 */
public class ServiceInfoUrls {

    @NonNull
    public static String buildServiceInfoUrl(@NonNull String configUrl) {
        if (configUrl.endsWith("/")) {
            return configUrl + "api/v2/base/serviceinfo/info";
        } else {
            return configUrl + "/api/v2/base/serviceinfo/info";
        }
    }

    @NonNull
    public static String buildHostJsonName(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null) {
            host = host.replace(".", "_");
            return host + ".json";
        } else {
            return "";
        }
    }

    @NonNull
    public static String buildHashedJsonName(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String hashedFileName = Base64.encodeToString(AesCipher.encrypt(host, "", ""), Base64.NO_WRAP).replace("/", "");
        if (!TextUtils.isEmpty(hashedFileName)) {
            return hashedFileName + ".json";
        } else {
            return "";
        }
    }

    @NonNull
    public static String buildCacheKey(@NonNull String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null) {
            host = host.replace(".", "_");
        }
        return "service_info_cache_"+(host == null?"":host);
    }

    /**
     * An exact string comparison; no normalization is applied.
     */
    public static boolean isSameUrl(@NonNull String url1, @NonNull String url2) {
        return url1.equals(url2);
    }

    public static boolean isValidConfigUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();

        if (!TextUtils.isEmpty(path)) {
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return true;
    }
}
