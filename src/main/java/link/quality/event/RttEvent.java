/*
 * Quality event carrying a round-trip time, region fields and network scores under the fixed id
 * "link_ca_conn_rtt". The filter reports it only for tcp, and no dedup applies.
 */
package link.quality.event;

import androidx.annotation.NonNull;

public class RttEvent implements LinkEvent {

    public String rtt = "";

    public String coutry = "";

    public String provience = "";

    public String city = "";

    public String net_status = "";
    public String net_score = "";
    public String stability_score = "";
    public String wait_score = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        return "link_ca_conn_rtt";
    }

    @Override
    @NonNull
    public String getLogType() {
        return "quality";
    }

    @Override
    public boolean isRealTime() {
        return false;
    }
}
