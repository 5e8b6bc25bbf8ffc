package q.a.g.d.d.c0.handshake.event;

import f.b.l0;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

public class HandshakeTimeoutEvent extends TimeoutEvent {

	public HandshakeTimeoutEvent(long cost, @l0 String type, @l0 PeerAddress address) {
		super(0, cost, type, address);
	}

    @Override
    @l0
    public String toString() {
        return "HandshakeTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
