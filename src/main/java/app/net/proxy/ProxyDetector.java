/*
 * Reports which proxies the JVM system properties configure, checking host and port property pairs
 * for FTP, HTTP, HTTPS and SOCKS. Each has-method delegates to isProxySet with its pair of keys,
 * and describeProxies combines the four results into one label string.
 */
package app.net.proxy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * The class to detect the system proxy settings.
 */
public class ProxyDetector {

    @NonNull
    public static String describeProxies() {
        // Labels are added in a fixed order and joined with semicolons, so HTTP and HTTPS set
        // gives "http;https"; the SOCKS label is "socket".
        LinkedList<String> proxies = new LinkedList<>();
        if (hasFtpProxy()) proxies.add("ftp");
        if (hasHttpProxy()) proxies.add("http");
        if (hasHttpsProxy()) proxies.add("https");
        if (hasSocksProxy()) proxies.add("socket");

        // With nothing set the result is an empty string rather than null.
        if (proxies.isEmpty()) return "";

        String join = TextUtils.join(";", proxies);
        return join;
    }

    public static boolean hasFtpProxy() {
        boolean isFtpProxySet = isProxySet("ftp.proxyHost", "ftp.proxyPort");
        return isFtpProxySet;
    }

    public static boolean hasHttpProxy() {
        boolean isHttpProxySet = isProxySet("http.proxyHost", "http.proxyPort");
        return isHttpProxySet;
    }

    public static boolean hasHttpsProxy() {
        boolean isHttpsProxySet = isProxySet("https.proxyHost", "https.proxyPort");
        return isHttpsProxySet;
    }

    public static boolean hasSocksProxy() {
        boolean isSocketProxySet = isProxySet("socksProxyHost", "socksProxyPort");
        return isSocketProxySet;
    }

    /**
     * Whether the proxy server is set.
     */
    public static boolean isProxySet(@NonNull String keyHost, @NonNull String keyPort) {
        if (TextUtils.isEmpty(keyHost) || TextUtils.isEmpty(keyPort)) {
            throw new IllegalArgumentException("参数不允许出现空值");
        }

        boolean isProxySet = false;
        try {
            String host = System.getProperty(keyHost);
            String portValue = System.getProperty(keyPort);
            // A missing port maps to -1 and counts as unset; a non-numeric port throws
            // NumberFormatException, which the catch turns into false, as it does any error
            // reading the properties.
            int port = Integer.parseInt(portValue == null ? "-1" : portValue);
            if (!TextUtils.isEmpty(host) && port != -1) {
                isProxySet = true;
            }
        } catch (Exception e) { }

        return isProxySet;
    }

}
