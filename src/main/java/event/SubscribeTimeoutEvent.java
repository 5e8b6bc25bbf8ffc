package event;

import app.conn.address.PeerAddress;
import f.b.l0;
import retry.TimeoutEvent;

public class SubscribeTimeoutEvent extends TimeoutEvent {

    public SubscribeTimeoutEvent(long cost, @l0 String type, @l0 PeerAddress address) {
        // Code 2 marks a subscribe timeout. It must stay distinct from the unsubscribe timeout's
        // 3.
        super(2, cost, type, address);
    }

    @l0
    @Override
    public String toString() {
        return "SubscribeTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }

}
