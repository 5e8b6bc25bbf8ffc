package sdk.core.comm.conn.impl.link.flow.interceptor.inbound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conn.transform.Transformer;
import conn.frame.Packet;
import sdk.net.link.core.impl.channel.ConnChannel;

/**
 * First inbound step of a {@link ConnChannel}'s transform chain: hands decoded packets of the
 * session on to the channel's listeners.
 */
public class InboundSessionInterceptor implements Transformer<Packet> {

    @NonNull
    private final ConnChannel session;

    public InboundSessionInterceptor(@NonNull ConnChannel session) {
        this.session = session;
    }

    @Nullable
    @Override
    public Packet transform(@NonNull Packet data) {
        return data;
    }
}
