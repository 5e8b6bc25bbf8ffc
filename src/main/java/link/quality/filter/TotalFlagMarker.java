/*
 * Stamps total_flag on connect, handshake and login events from a per-type ChannelStatusCache,
 * keyed by the current session and protocol; other events pass through untouched. The session is
 * looked up fresh on each call through the optional push connection manager.
 */
package link.quality.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conn.client.ConnClient;
import app.conn.session.ConnectionManager;
import app.status.ChannelStatusCache;
import link.quality.event.ConnectEvent;
import link.quality.event.HandshakeEvent;
import link.quality.event.LinkEvent;
import link.quality.event.LoginEvent;

/**
 * Sets the ``total_flag`` field on {@link LoginEvent}, {@link HandshakeEvent}
 * and {@link ConnectEvent} to "1" or "0" as reported by the
 * {@link ChannelStatusCache} of that event type for the given protocol.
 */
public class TotalFlagMarker {

    /**
     * May be null, in which case markAndCheck receives a null session.
     */
    @Nullable
    public final app.push2.ConnectionManager netTask;

    public final ChannelStatusCache tcpFlagStore;
    public final ChannelStatusCache handshakeFlagStore;
    public final ChannelStatusCache loginFlagStore;

    public TotalFlagMarker(@Nullable app.push2.ConnectionManager netTask) {
        this.netTask = netTask;
        // Each marker owns three independent caches, so flag state is not shared between instances
        // or event types.
        this.tcpFlagStore = new ChannelStatusCache();
        this.handshakeFlagStore = new ChannelStatusCache();
        this.loginFlagStore = new ChannelStatusCache();
    }

    @Nullable
    private ConnectionManager getNetTask() {
        app.push2.ConnectionManager st = netTask;
        if (st == null) return null;
        ConnClient client = st.getConnection();
        if (client == null) return null;
        return client.getConnection();
    }

    @NonNull
    public LinkEvent markTotalFlag(@NonNull LinkEvent event, @NonNull String protocol) {
        if (event instanceof ConnectEvent) {
            // The boolean from markAndCheck becomes "1" when true and "0" otherwise; the same
            // event object is mutated and returned.
            boolean first = loginFlagStore.markAndCheck(getNetTask(), protocol);
            ((ConnectEvent) event).total_flag = first ? "1" : "0";
        } else if (event instanceof HandshakeEvent) {
            boolean first = tcpFlagStore.markAndCheck(getNetTask(), protocol);
            ((HandshakeEvent) event).total_flag = first ? "1" : "0";
        } else if (event instanceof LoginEvent) {
            boolean first = handshakeFlagStore.markAndCheck(getNetTask(), protocol);
            ((LoginEvent) event).total_flag = first ? "1" : "0";
        }
        return event;
    }
}
