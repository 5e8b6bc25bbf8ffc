/*
 * Immutable record of one timeout: a numeric code, a cost, a type label and a peer address, with a
 * toString for logging.
 */
package retry;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

public class TimeoutEvent {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    /**
     * Shares the value 4 with CODE_4, so the two cannot be told apart by code.
     */
    public static final int CODE_4_ALIAS  = 4;

    public final int         code;
    public final long        cost;
    public final String      type;
    public final PeerAddress address;

    public TimeoutEvent(int code, long cost, @NonNull String type, @NonNull PeerAddress address) {
        this.code = code;
        this.cost = cost;
        this.type = type;
        this.address = address;
    }

    @NonNull
    @Override
    public String toString() {
        return "TimeoutEvent{" + "code=" + code + ", cost=" + cost + ", type='" + type + '\'' + ", address=" + address + '}';
    }
}
