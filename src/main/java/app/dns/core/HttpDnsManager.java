/*
 * Pings the candidate IPs for each host and keeps the fastest usable one per host, in separate
 * IPv4 and IPv6 caches. applyConfig starts a background pass that reports each ping and the end of
 * the pass to the optional PingListener. The pass replaces a cached IP only when a clearly faster
 * one is found. isPreferredIp and removeIp let call-failure handling drop a cached IP that stopped
 * working.
 */
package app.dns.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.IkLog;

/**
 * Http Dns 访问部分域名直接走IP
 */
public class HttpDnsManager {

    public static final String TAG = "Dns";

    @NonNull
    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public static final HttpDnsManager INSTANCE = new HttpDnsManager();
    public static final int DEFAULT_BUFFER = 2;

    public PingListener pingListener;

    /**
     * Rtt gain that must be strictly exceeded before a cached IP is replaced; only a config with a
     * positive buffer updates it.
     */
    public volatile int buffer = DEFAULT_BUFFER;
    /**
     * Maps each host to its chosen IP record. Concurrent maps because the refresh thread writes
     * while call listeners read and remove.
     */
    public final Map<String, IpRecord> ipv4Cache = new ConcurrentHashMap<>();
    public final Map<String, IpRecord> ipv6Cache = new ConcurrentHashMap<>();

    /**
     * Requires a host name and a non-empty IPv4 list, so an entry with only IPv6 addresses is
     * skipped entirely.
     */
    private boolean isValidHost(HostEntry entry) {
        return entry != null && !TextUtils.isEmpty(entry.hostname) && entry.ip != null && entry.ip.size() > 0;
    }

    private void selectFastest(@NonNull String host, @NonNull List<String> ips, @NonNull Map<String, IpRecord> cache) {
        IpRecord current = cache.get(host);
        int bestRtt = Integer.MAX_VALUE;
        String recommendIp = null;
        String currentIp = current != null ? current.ip : null;
        int currentRtt = -1;
        int ipArrLen = ips.size();
        for (int i = 0; i < ipArrLen; i++) {
            String ip = ips.get(i);
            if (!TextUtils.isEmpty(ip)) {
                int costTime = Pinger.pingHost(ip);
                // Read once so a concurrent setOnPingListener(null) cannot clear it between the
                // check and the call.
                PingListener listener = pingListener;
                if(listener != null){
                    listener.onPing(host,ip, costTime);
                }
                IkLog.logDebug(TAG, String.format(Locale.US, "ping host=%s, ip=%s, rtt=%s", host, ip, String.valueOf(costTime)));
                // Only positive rtts under 300 are candidates. The lowest wins, and ties keep the
                // earlier IP.
                if (costTime > 0) {
                    if (costTime < 300 && costTime < bestRtt) {
                        bestRtt = costTime;
                        recommendIp = ip;
                    }
                }
                // For the IP already cached, a -1 ping removes its record at once. The remove
                // succeeds only if that same record is still in the map. Its rtt is kept for the
                // comparison below.
                if (TextUtils.equals(ip, currentIp)) {
                    if (costTime == -1) {
                        IpRecord record = cache.get(host);
                        if (record != null && record.ip.equals(currentIp) && cache.remove(host, record)) {
                            IkLog.logInfo(TAG, String.format(Locale.US, "remove unusable ip=%s from host=%s", currentIp, host));
                        }
                    }
                    currentRtt = costTime;
                }
            }
        }

        if (!TextUtils.isEmpty(recommendIp)) {
            // Replaces the record when the cached IP has no measurement (none cached, not listed,
            // or failed) or is slower than the best by more than buffer. Example with buffer 2:
            // cached 50 and best 47 give 3, so it swaps; cached 49 and best 47 give 2, so it keeps
            // the cached IP.
            if (currentRtt == -1 || currentRtt - bestRtt > buffer) {
                cache.put(host, new IpRecord(recommendIp, bestRtt));
                IkLog.logInfo(TAG, String.format(Locale.US, "host=%s, lastIp2Rtt=%s, optimizeIp=%s", host, String.valueOf(currentRtt), recommendIp));
            }
        }

    }

    private void optimizeIpv4(@NonNull HostEntry entry) {
        if (entry.ip != null && !entry.ip.isEmpty()) {
            selectFastest(entry.hostname, entry.ip, ipv4Cache);
        }
    }

    private void optimizeIpv6(@NonNull HostEntry entry) {
        if (entry.ipv6 != null && !entry.ipv6.isEmpty()) {
            selectFastest(entry.hostname, entry.ipv6, ipv6Cache);
        }
    }

    private void refreshHosts(ArrayList<HostEntry> hosts) {
        if (hosts == null) return;

        for (HostEntry entry : hosts) {
            if (!isValidHost(entry)) continue;
            optimizeIpv4(entry);
            optimizeIpv6(entry);
        }

        // 结束
        PingListener listener = pingListener;
        if(listener != null){
            listener.onComplete();
        }
    }

    // 旧的API
    @Deprecated
    @NonNull
    public Map<String, String> getIpMap() {
        Map<String, String> map = new HashMap<>();
        Map<String, IpRecord> ipv4Map = getIpv4Cache();
        for(String host : ipv4Map.keySet()){
            IpRecord ipRecord = ipv4Map.get(host);
            if(ipRecord != null && !TextUtils.isEmpty(ipRecord.ip)){
                map.put(host, ipRecord.ip);
            }
        }

        return map;
    }

    // 新的API
    @NonNull
    public Map<String, IpRecord> getIpv4Cache() {
        return ipv4Cache;
    }

    // 新的API
    @NonNull
    public Map<String, IpRecord> getIpv6Cache() {
        return ipv6Cache;
    }

    /**
     * True when ip is the cached IPv4 or IPv6 choice for host; empty or null input gives false.
     */
    public boolean isPreferredIp(@Nullable final String host, @Nullable final String ip) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) return false;

        IpRecord ipv4 = ipv4Cache.get(host);
        if (ipv4 != null && ip.equals(ipv4.ip)) return true;

        IpRecord ipv6 = ipv6Cache.get(host);
        return ipv6 != null && ip.equals(ipv6.ip);
    }

    /**
     * Removes a record only while it still holds that ip. The conditional removes let a record
     * replaced meanwhile by a refresh survive.
     */
    public void removeIp(final String host, final String ip) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) return;
        IpRecord ipv4 = ipv4Cache.get(host);
        if (ipv4 != null && ip.equals(ipv4.ip)) {
            ipv4Cache.remove(host, ipv4);
        }

        IpRecord ipv6 = ipv6Cache.get(host);
        if (ipv6 != null && ip.equals(ipv6.ip)) {
            ipv6Cache.remove(host, ipv6);
        }

    }

    public void applyConfig(@NonNull DnsConfig config) {
        if (config.httpdns_hostnames != null && config.httpdns_hostnames.size() > 0) {
            if (config.httpdns_buffer > 0) {
                buffer = config.httpdns_buffer;
            }
            // Each call pings on its own new thread, so the caller never blocks. An empty host
            // list changes nothing, not even buffer.
            new Thread(() -> refreshHosts(config.httpdns_hostnames)).start();
        }
    }

    public void setOnPingListener(@Nullable PingListener listener){
        this.pingListener = listener;
    }
}
