package app.dns.core;

import androidx.annotation.NonNull;

/**
 * 一个 ip 地址的记录
 */
public class IpRecord {
    /** ip 地址 */
    @NonNull
    public final String ip;

    /** rtt，单位 ms */
    public final long rttMs;

    /**
     * @param ip ip 地址
     * @param rttMs rtt，单位 ms
     */
    public IpRecord(@NonNull String ip, long rttMs) {
        // A record never changes. A newer ping result replaces the whole record in the cache.
        this.ip = ip;
        this.rttMs = rttMs;
    }
}
