/*
 * Records the result of one subscription request for a given action: the success flag, a response
 * code, the elapsed cost, and the host and port it went to, on top of the inherited id and type.
 * Every field it adds is final and set once in the constructor, so a built event does not change
 * afterwards.
 */
package event;

import androidx.annotation.NonNull;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public class SubscribeResultEvent extends BaseSubscribeEvent {

    /**
     * Action and resCode are unsigned 16-bit values, so codes up to 65535 print without going
     * negative.
     */
    public final UInt16 action;
    public final boolean success;
    public final UInt16 resCode;
    public final long cost;
    public final String host;
    /**
     * The port is held as a string, like host, so no number parsing happens here.
     */
    public final String port;

    public SubscribeResultEvent(@NonNull UInt16 action,
                                boolean success,
                                @NonNull UInt16 resCode,
                                long cost,
                                @NonNull String subId,
                                @NonNull String type,
                                @NonNull String host,
                                @NonNull String port) {
        super(subId, type);
        this.action = action;
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
        this.host = host;
        this.port = port;
    }

    @NonNull
    @Override
    public String toString() {
        return "SubscribeResultEvent{" +
                "subscribeID='" + subscribeID + '\'' +
                ", type='" + type + '\'' +
                ", action=" + action +
                ", success=" + success +
                ", resCode=" + resCode +
                ", cost=" + cost +
                ", host='" + host + '\'' +
                ", port='" + port + '\'' +
                '}';
    }

}
