package event;

import app.conn.address.PeerAddress;
import f.b.l0;
import retry.TimeoutEvent;

public class UnsubscribeTimeoutEvent extends TimeoutEvent {

    public UnsubscribeTimeoutEvent(long cost, @l0 String type, @l0 PeerAddress address) {
        // Code 3 marks an unsubscribe timeout, distinct from the subscribe timeout's 2.
        super(3, cost, type, address);
    }

    @l0
    @Override
    public String toString() {
        return "UnsubscribeTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }

}
