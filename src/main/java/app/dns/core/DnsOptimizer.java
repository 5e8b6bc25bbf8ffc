/*
 * Resolves host names for OkHttp by first taking addresses from the HttpDnsManager IPv4 and IPv6
 * caches, ordered by IpSelector according to the static ipv6First flag. An empty host, a disabled
 * config or DNS switch, or a cache miss sends the lookup to Dns.SYSTEM instead. System results are
 * then re-sorted so IPv6 comes first when ipv6First is set. Because ipv6First is static,
 * setIpv6First changes the order for every instance on every later lookup.
 */
package app.dns.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.log.IkLog;
import okhttp3.Dns;

public class DnsOptimizer implements Dns {

    /**
     * logCat TAG
     */
    public static final String TAG = "AcmeDns";
    public static boolean ipv6First = true;

    public static void setIpv6First(boolean ipv6First) {
        // Logs only when the value actually changes, so repeated calls with the same value stay
        // quiet.
        if (DnsOptimizer.ipv6First != ipv6First) {
            DnsOptimizer.ipv6First = ipv6First;
            IkLog.logInfo(TAG, "setIpv6First = " + ipv6First);
        }
    }

    @Override
    public List<InetAddress> lookup(@NonNull String host) throws UnknownHostException {
        if (TextUtils.isEmpty(host)) {
            return SYSTEM.lookup(host);
        }
        final DnsConfigHelper configHelper = DnsConfigHelper.getInstance();
        final HttpDnsManager httpDnsManager = HttpDnsManager.getInstance();
        // Both the overall config switch and the DNS switch must be on; if either is off,
        // resolution goes entirely to the system resolver.
        if (!configHelper.isConfigEnabled() || !configHelper.isDnsEnabled()) {
            return SYSTEM.lookup(host);
        }
        final Map<String, IpRecord> ipv4Cache = httpDnsManager.getIpv4Cache();
        final Map<String, IpRecord> ipv6Cache = httpDnsManager.getIpv6Cache();
        final IpRecord ipv4 = ipv4Cache.get(host);
        final IpRecord ipv6 = ipv6Cache.get(host);
        // A host missing from either cache passes null for that record.
        List<InetAddress> all = IpSelector.sortAddresses(ipv4, ipv6, ipv6First);
        if (!all.isEmpty()) {
            IkLog.logVerbose(TAG, host + " --> Dns解析结果: " + all);
            return all;
        }
        // 使用系统DNS解析host、SYSTEM.lookup不应该为空
        List<InetAddress> lookup = SYSTEM.lookup(host);
        // Copies into a mutable list so it can be sorted. A null or empty system result becomes an
        // empty list, which is logged as an error and returned rather than thrown.
        List<InetAddress> result = lookup == null || lookup.isEmpty() ? new ArrayList<>() : new ArrayList<>(lookup);
        if (ipv6First && !result.isEmpty()) {
            // 系统DNS不会区分v4、v6、需要单独处理, 保证ipv6在ipv4之前
            Collections.sort(result, (addr1, addr2) -> {
                boolean isIpv61 = addr1 instanceof Inet6Address;
                boolean isIpv62 = addr2 instanceof Inet6Address;
                // The reversed argument order ranks true (IPv6) before false, and Collections.sort
                // is stable, so the system order is kept within each family; for example [v4a,
                // v6a, v4b] becomes [v6a, v4a, v4b].
                return Boolean.compare(isIpv62, isIpv61);
            });
        }
        if (!result.isEmpty()) {
            IkLog.logVerbose(TAG, host + " --> Dns解析结果: " + result);
        } else {
            IkLog.logError(TAG, String.format("Can't found any ip of host[%s] from system dns!!", host));
        }
        return result;
    }
}
