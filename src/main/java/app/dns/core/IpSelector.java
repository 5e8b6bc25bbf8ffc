/*
 * Orders the cached IPv4 and IPv6 choices for a host into an address list, using leeway values
 * that DnsConfigHelper sets from remote config. The list holds at most two entries, one per
 * family. It is shorter if a record is missing or its IP cannot be converted.
 */
package app.dns.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.log.IkLog;

/**
 * ip 选择算法，用于决定优先访问哪些 ip
 */
public class IpSelector {
    public static final String TAG = "IpSelectionAlgorithm";

    public static long ipv6LeewayMs = IpSelector.DEFAULT_LEEWAY_MS;

    /**
     * A fraction, not a percentage: 0.2 means IPv6 may be 20% slower.
     */
    public static double ipv6LeewayPercent = IpSelector.DEFAULT_LEEWAY_PERCENT;

    /**
     * 接受 ipv6 比 ipv4 延迟高的差值，单位 ms
     */
    public static final long DEFAULT_LEEWAY_MS = 25L;

    /**
     * 接受 ipv6 比 ipv4 延迟高的百分比
     */
    public static final double DEFAULT_LEEWAY_PERCENT = 0.2;

    /**
     * Both setters change the static value and write a log line only when the new value differs.
     */
    public static void setIpv6LeewayMs(long ipv6Leeway) {
        if (ipv6LeewayMs != ipv6Leeway) {
            ipv6LeewayMs = ipv6Leeway;
            IkLog.logInfo(TAG, String.format("setIpv6AcceptableLeeway = %s ms", ipv6Leeway));
        }
    }

    public static void setIpv6LeewayPercent(double ipv6LeewayPercent) {
        if (IpSelector.ipv6LeewayPercent != ipv6LeewayPercent) {
            IpSelector.ipv6LeewayPercent = ipv6LeewayPercent;
            IkLog.logInfo(TAG, String.format("setIpv6AcceptableLeewayPercent = %s", ipv6LeewayPercent));
        }
    }

    /**
     * 返回一个有序的 ip 地址列表
     *
     * @param ipv4 目前记录的优选 ipv4，可能为 null
     * @param ipv6 目前记录的优选 ipv6，可能为 null
     * @param preferIpv6 是否更偏向于使用 ipv6
     * @return 一个根据当前 ipv4 和 ipv6 的 rtt 以及是否偏向 ipv6 后返回的 List
     */
    @NonNull
    public static List<InetAddress> sortAddresses(@Nullable IpRecord ipv4, @Nullable IpRecord ipv6, boolean preferIpv6) {
        List<InetAddress> addresses = new ArrayList<>();
        if (ipv4 == null && ipv6 == null) return addresses;
        if (ipv4 == null) {
            addAddress(ipv6.ip, addresses);
            return addresses;
        }
        if (ipv6 == null) {
            addAddress(ipv4.ip, addresses);
            return addresses;
        }

        // With preferIpv6, IPv6 goes first while it is within leeway of IPv4. Otherwise it must be
        // strictly faster, so equal rtts put IPv4 first.
        if (preferIpv6) {
            if (isIpv6Acceptable(ipv6.rttMs, ipv4.rttMs)) {
                addAddress(ipv6.ip, addresses);
                addAddress(ipv4.ip, addresses);
            } else {
                addAddress(ipv4.ip, addresses);
                addAddress(ipv6.ip, addresses);
            }
        } else {
            if (isFaster(ipv6.rttMs, ipv4.rttMs)) {
                addAddress(ipv6.ip, addresses);
                addAddress(ipv4.ip, addresses);
            } else {
                addAddress(ipv4.ip, addresses);
                addAddress(ipv6.ip, addresses);
            }
        }

        return addresses;
    }

    public static boolean isFaster(long rttMs1, long rttMs2) {
        return rttMs1 < rttMs2;
    }

    // 记录的 ip 是否在接受的延迟范围内
    public static boolean isIpv6Acceptable(long ipv6Rtt, long ipv4Rtt) {
        // Either margin is enough. With the defaults of 25 ms and 0.2: IPv4 at 200 and IPv6 at 235
        // fails the 225 limit but passes 240, so IPv6 is accepted. IPv6 at 250 fails both.
        return ipv6Rtt <= ipv4Rtt + ipv6LeewayMs || ipv6Rtt <= ipv4Rtt * (1.0D + ipv6LeewayPercent);
    }

    /**
     * Conversion failures are logged and the address is left out instead of being thrown to the
     * caller.
     */
    public static void addAddress(String host, List<InetAddress> receiver) {
        if (TextUtils.isEmpty(host)) return;

        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress != null) receiver.add(inetAddress);
        } catch (UnknownHostException e) {
            IkLog.logError(TAG, host + " convert to InetAddress UnknownHostException");
        } catch (SecurityException s) {
            IkLog.logError(TAG, host + " convert to InetAddress SecurityException");
        }

    }
}
