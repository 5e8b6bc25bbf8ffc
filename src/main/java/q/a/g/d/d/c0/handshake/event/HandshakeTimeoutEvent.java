package q.a.g.d.d.c0.handshake.event;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

/**
 * Timeout event for a handshake. Its cost is the configured timeout delay rather than a measured
 * time.
 */
public class HandshakeTimeoutEvent extends TimeoutEvent {

	public HandshakeTimeoutEvent(long cost, @NonNull String type, @NonNull PeerAddress address) {
		// The code is always 0; only the cost, type and address differ between instances.
		super(0, cost, type, address);
	}

    @Override
    @NonNull
    public String toString() {
        return "HandshakeTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
