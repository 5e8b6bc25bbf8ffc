/*
 * Quality event for a dropped connection: address, cause, connection state, active connections and
 * network scores. Its id depends on the protocol, and it is queued rather than sent in real time.
 */
package link.quality.event;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * link_ca_conn_break
 */
public class ConnBreakEvent implements LinkEvent {
    public String host = "";
    public String port = "";
    public String conn = "";
    public String cause = "";
    public String conn_state = "";

    /**
     * Starts null, unlike ConnectEvent's list, and stays so until assigned.
     */
    public List<String> active = null;

    public String net_status = "";
    public String net_score = "";
    public String stability_score = "";
    public String wait_score = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        String eventId;
        // The protocol is matched case-insensitively but must not be null, since the call is made
        // on it.
        if (protocol.equalsIgnoreCase("tcp")) {
            eventId = "link_ca_conn_break";
        } else {
            // Other protocols are inserted as given, so "quic" yields "link_ca_quic_conn_break"
            // and "QUIC" keeps its capitals.
            eventId = String.format("link_ca_%s_conn_break", protocol);
        }
        return eventId;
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
