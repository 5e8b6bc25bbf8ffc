package sdk.modules.app.network.util;

import okhttp3.HttpUrl;

/**
 * Stand-in for the ingkee network SDK's URL check (not served): a request URL must be an http(s)
 * URL.
 */
public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isInvalid(String url) {
        return url == null || HttpUrl.parse(url) == null;
    }
}
