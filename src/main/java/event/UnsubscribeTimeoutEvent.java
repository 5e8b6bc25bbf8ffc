/*
 * Timeout event for an unsubscribe attempt that hands TimeoutEvent the fixed code 3 with the
 * elapsed cost, type and peer address, and prints those inherited fields.
 */
package event;

import app.conn.address.PeerAddress;
import androidx.annotation.NonNull;
import retry.TimeoutEvent;

public class UnsubscribeTimeoutEvent extends TimeoutEvent {

    public UnsubscribeTimeoutEvent(long cost, @NonNull String type, @NonNull PeerAddress address) {
        // Code 3 tells this apart from the subscribe timeout, which passes 2 to the same
        // constructor.
        super(3, cost, type, address);
    }

    @NonNull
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
