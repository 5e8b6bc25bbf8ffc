package app.conn.quic;

import s.a.c.u;
import s.a.c.v;

import app.conn.listener.ConnectionStateListener;

import tech.fenmeria.qlink.QLinkClient;

public final class QuicFrameSender implements v {

    public final QuicChannel channel;

    public final byte[] data;

    public final ConnectionStateListener listener;

    public QuicFrameSender(QuicChannel channel, byte[] data, ConnectionStateListener listener) {
        this.channel = channel;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public v a(v other) {
        return u.a(this, other);
    }

    @Override
    public final void accept(Object o) {
        // Runs on the channel executor and sends with whatever client is current when the task
        // runs, not when it was queued. The listener always hears the outcome.
        this.channel.sendToClient(this.data, this.listener, (QLinkClient) o);
    }
}
