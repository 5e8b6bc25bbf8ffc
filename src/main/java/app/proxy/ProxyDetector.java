/*
 * Reports which JVM proxy system properties are configured, as a semicolon-separated list of
 * scheme labels. Each isXxxProxySet method checks one host/port property pair through
 * isProxyPropertySet.
 */
package app.proxy;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ProxyDetector {
    @NonNull
    public static String getSystemProxyNames() {
        List<String> proxyNames = new LinkedList<>();
        if (isFtpProxySet()) {
            proxyNames.add("ftp");
        }
        if (isHttpProxySet()) {
            proxyNames.add("http");
        }
        if (isHttpsProxySet()) {
            proxyNames.add("https");
        }
        if (isSocksProxySet()) {
            proxyNames.add("socket");
        }
        // Labels keep a fixed order of ftp, http, https, socket. For example, HTTP and HTTPS
        // proxies give "http;https", and no proxies give an empty string.
        return proxyNames.isEmpty() ? "" : TextUtils.join(";", proxyNames);
    }

    public static boolean isFtpProxySet() {
        return isProxyPropertySet("ftp.proxyHost", "ftp.proxyPort");
    }

    public static boolean isHttpProxySet() {
        return isProxyPropertySet("http.proxyHost", "http.proxyPort");
    }

    public static boolean isHttpsProxySet() {
        return isProxyPropertySet("https.proxyHost", "https.proxyPort");
    }

    public static boolean isSocksProxySet() {
        return isProxyPropertySet("socksProxyHost", "socksProxyPort");
    }

    /**
     * 主机和端口两个系统属性都已设置时视为设置了代理
     */
    public static boolean isProxyPropertySet(@NonNull String hostProperty, @NonNull String portProperty) {
        // Blank property names are rejected before any lookup.
        if (TextUtils.isEmpty(hostProperty) || TextUtils.isEmpty(portProperty)) {
            throw new IllegalArgumentException("参数不允许出现空值");
        }

        try {
            String hostValue = System.getProperty(hostProperty);
            String portValue = System.getProperty(portProperty);
            // A missing port becomes -1, meaning not set. A non-numeric port throws
            // NumberFormatException, which is caught below and yields false. Port "0" counts as
            // set.
            int portNumber = Integer.parseInt(portValue == null ? "-1" : portValue);
            return !TextUtils.isEmpty(hostValue) && portNumber != -1;
        } catch (Exception ignored) {

        }
        return false;
    }
}
