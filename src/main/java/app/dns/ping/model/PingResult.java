/*
 * Payload of the ping_result tracker event: one PingInfo per pinged IP, with its rtt text and the
 * quality scores read at that moment.
 */
package app.dns.ping.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PingResult {
    public List<PingInfo> infos = new ArrayList<>();

    public static class PingInfo {
        public PingInfo(String host, String ip, String cost) {
            this.host = host;
            this.ip = ip;
            this.cost = cost;
        }

        public String host = "";
        public String ip = "";
        public String cost = "";
        /**
         * Gson writes these fields under the given names; the other fields keep their Java names.
         */
        @SerializedName("net_status")
        public String netStatus = "";
        @SerializedName("net_score")
        public String delayScore = "";
        @SerializedName("stability_score")
        public String stabilityScore = "";
        @SerializedName("wait_score")
        public String waitScore = "";
    }
}
