/*
 * Gson model of the time config response: connection and handshake timeouts, heartbeat and QoS
 * intervals, HTTP DNS host lists, single and IPv6 link addresses, QUIC endpoints, and a service
 * access strategy for HTTP/3 and link hosts. Field names match JSON keys, except where
 * SerializedName maps a different key. When dm_error is 0, the fetcher adopts
 * httpdns_refresh_timeout as its polling interval and the manager resets its fast-retry count.
 */
package app.dns.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeConfig {

    public ServiceAccessStrategy service_access_strategy;
    public String[] single_backup_uri;
    /**
     * Starts as an empty string rather than null when the response omits the key.
     */
    public String error_msg = "";
    public int dm_error;
    public int link_session;
    public int heartbeat_interval;
    @SerializedName("ua_login_timeout")
    public int login_timeout;
    public int handshake_timeout;
    public int subscribe_timeout;
    public int httpdns_buffer;
    /**
     * Given in seconds. The fetcher multiplies it by 1000 and applies it only when it is positive
     * and dm_error is 0.
     */
    public int httpdns_refresh_timeout;
    @SerializedName("uaconnect_timeout")
    public int connect_timeout;
    public QuicConfig quic;
    public long qos_ack_interval;
    public long qos_cache_timeout;
    public long maidian_merge_interval;
    @SerializedName("sa_backup_connect_timeout")
    public int backup_connect_timeout;
    @SerializedName("sa_backup_readtimeout")
    public int backup_read_timeout;
    public boolean httpdns_switch;
    public ArrayList<HttpDnsHostname> httpdns_hostnames;
    public ArrayList<String> single_ips;
    public ArrayList<Ipv6Link> link_ipv6s;
    /**
     * These initializers survive parsing when a key is missing, because Gson builds the object
     * through the no-argument constructor.
     */
    public boolean httpdns_ipv6_first = true;
    /**
     * The leeway values are kept as strings: 25 becomes "25" and .2 becomes "0.2".
     */
    public String httpdns_ipv6_leeway = String.valueOf(25);
    public String httpdns_ipv6_leeway_percent = String.valueOf(.2);

    /**
     * Nested types mirror nested JSON objects. Any of them is null when the response omits that
     * object.
     */
    public static class ServiceAccessStrategy {
        public ArrayList<String> mode;
        public AccessInfo info;

        public static class AccessInfo {
            public Http3Strategy h3;
            public LinkStrategy link;

            public static class Http3Strategy {
                public boolean enable;
                public ArrayList<String> hosts;
                public ArrayList<String> keys;
            }

            public static class LinkStrategy {
                public boolean enable;
                public long silence_period;
                public long failure_limit;
                public ArrayList<String> hosts;
                public ArrayList<String> keys;
            }
        }
    }

    public static class HttpDnsHostname {
        public String hostname;
        public ArrayList<String> ip;
        public ArrayList<String> ipv6;
    }

    public static class QuicConfig {
        public int score;
        public ArrayList<QuicAddress> ipv4;
        public ArrayList<QuicAddress> ipv6;

        public static class QuicAddress {
            public String ip;
            public String port;
        }
    }

    public static class Ipv6Link {
        public String ipv6;
        public String port;
    }
}
