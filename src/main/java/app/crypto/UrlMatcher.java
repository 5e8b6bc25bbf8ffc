/*
 * Predicates that classify a request URL for EncryptInterceptor. isAuthorized compares two query
 * parameters with the client values from AtomManager's config; the others test the host and path
 * against UrlConstants.
 */
package app.crypto;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.atom.model.AtomManager;

import okhttp3.HttpUrl;

public class UrlMatcher {
    public static boolean isAuthorized(@NonNull HttpUrl url) {
        String primaryValue = url.queryParameter(UrlConstants.CLIENT_PARAM_PRIMARY);
        String secondaryValue = url.queryParameter(UrlConstants.CLIENT_PARAM_SECONDARY);

        // The config is read again on every call, so changes take effect on the next request.
        String myPrimaryValue = AtomManager.getInstance().getConfig().getPrimaryClientValue();
        String mySecondaryValue = AtomManager.getInstance().getConfig().getSecondaryClientValue();

        // Both parameters must be present, non-empty and exactly equal; a missing value on either
        // side fails.
        return null != primaryValue && !primaryValue.isEmpty() && primaryValue.equals(myPrimaryValue)
                && null != secondaryValue && !secondaryValue.isEmpty() && secondaryValue.equals(mySecondaryValue);
    }

    public static boolean isTargetHost(@NonNull HttpUrl url) {
        String host = url.host();
        if (TextUtils.isEmpty(host)) return false;
        // The keyword is a substring match; the three named hosts must match exactly.
        return host.contains(UrlConstants.TARGET_HOST_KEYWORD)
                || host.equals(UrlConstants.TARGET_HOST_PRIMARY)
                || host.equals(UrlConstants.TARGET_HOST_SECONDARY)
                || host.equals(UrlConstants.TARGET_HOST_TERTIARY);
    }

    public static boolean isSkipBodyUrl(@NonNull HttpUrl url) {
        String host = url.host();
        String path = url.encodedPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) return false;

        // The path must equal SKIP_PATH exactly, so a trailing slash or extra segment does not
        // match.
        return (host.startsWith(UrlConstants.SKIP_HOST_PREFIX)
                || host.startsWith(UrlConstants.SKIP_HOST_PREFIX_ALT))
                && !TextUtils.isEmpty(path)
                && path.equals(UrlConstants.SKIP_PATH);
    }

    public static boolean isDirectBodyUrl(@NonNull HttpUrl url) {
        String host = url.host();
        String path = url.encodedPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) return false;

        // Only the two direct upload paths qualify, and only under a host starting with
        // DIRECT_HOST_PREFIX.
        return host.startsWith(UrlConstants.DIRECT_HOST_PREFIX)
                && !TextUtils.isEmpty(path)
                && (path.equals(UrlConstants.DIRECT_PATH) ||
                path.equals(UrlConstants.DIRECT_PATH_ALT));
    }
}
