/*
 * Timeout event for a subscribe attempt that hands TimeoutEvent the fixed code 2 with the elapsed
 * cost, type and peer address, and prints those inherited fields.
 */
package event;

import app.conn.address.PeerAddress;
import androidx.annotation.NonNull;
import retry.TimeoutEvent;

public class SubscribeTimeoutEvent extends TimeoutEvent {

    public SubscribeTimeoutEvent(long cost, @NonNull String type, @NonNull PeerAddress address) {
        // Code 2 tells this apart from the unsubscribe timeout, which passes 3 to the same
        // constructor.
        super(2, cost, type, address);
    }

    @NonNull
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
