/*
 * Flat settings snapshot built from a TimeConfig and read by DnsConfigHelper and HttpDnsManager.
 * fromTimeConfig copies every scalar field, including the leeway values that stay strings until
 * parsed, and rebuilds the host list as HostEntry objects.
 */
package app.dns.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.dns.config.TimeConfig;

public class DnsConfig {
    public int httpdns_buffer;
    public boolean httpdns_switch;
    public int httpdns_refresh_timeout;
    /**
     * These defaults only matter for a DnsConfig created directly, because fromTimeConfig
     * overwrites all of them.
     */
    public boolean httpdns_ipv6_first = true;
    public String httpdns_ipv6_leeway = String.valueOf(IpSelector.DEFAULT_LEEWAY_MS);
    public String httpdns_ipv6_leeway_percent = String.valueOf(IpSelector.DEFAULT_LEEWAY_PERCENT);

    public ArrayList<HostEntry> httpdns_hostnames;

    public static DnsConfig fromTimeConfig(@NonNull TimeConfig param) {
        DnsConfig config = new DnsConfig();
        config.httpdns_buffer = param.httpdns_buffer;
        config.httpdns_switch = param.httpdns_switch;
        config.httpdns_refresh_timeout = param.httpdns_refresh_timeout;
        config.httpdns_ipv6_first = param.httpdns_ipv6_first;
        config.httpdns_ipv6_leeway = param.httpdns_ipv6_leeway;
        config.httpdns_ipv6_leeway_percent = param.httpdns_ipv6_leeway_percent;
        config.httpdns_hostnames = null;
        // The host list stays null when the source list is null or empty. Null entries are
        // skipped, so a list of only nulls yields an empty, non-null list. The address lists are
        // shared with the TimeConfig entries rather than copied.
        if (param.httpdns_hostnames != null && !param.httpdns_hostnames.isEmpty()) {
            config.httpdns_hostnames = new ArrayList<>();
            for (TimeConfig.HttpDnsHostname timeConfig : param.httpdns_hostnames) {
                if(timeConfig == null){
                    continue;
                }
                HostEntry host = new HostEntry();
                host.hostname = timeConfig.hostname;
                host.ip = timeConfig.ip;
                host.ipv6 = timeConfig.ipv6;
                config.httpdns_hostnames.add(host);
            }
        }
        return config;
    }
}
