/*
 * Describes one connection channel as a type, a score and lists of IPv4 and IPv6 endpoints, with
 * each port kept as a string.
 */
package app.core.connect;

import androidx.annotation.NonNull;

import java.util.List;

public class ChannelConfig {
    public String type;
    public int score;
    public List<Address2> ipv4;
    public List<Address2> ipv6;

    /**
     * Score defaults to 100; ConnConfigResponse overwrites it with the JSON score, or -1 when that
     * key is missing.
     */
    public ChannelConfig() {
        score = 100;
    }

    /**
     * One endpoint as ip and port strings; nothing here checks either value.
     */
    public static class Address2 {
        public String ip;
        public String port;

        @NonNull
        @Override
        public String toString() {
            return "Address{" +
                    "ip='" + ip + '\'' +
                    ", port='" + port + '\'' +
                    '}';
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ChannelConfig{" +
                "type='" + type + '\'' +
                ", score=" + score +
                ", ipv4=" + ipv4 +
                ", ipv6=" + ipv6 +
                '}';
    }
}
