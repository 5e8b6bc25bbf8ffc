/*
 * Binds one encoded frame and its listener. runOnClient gives it the client read on the scheduler
 * thread, so QuicChannel.sendToClient does its state checks and the actual send on that thread.
 */
package app.conn.quic;

import java.util.function.Consumer;

import app.conn.listener.ConnectionStateListener;

import tech.fenmeria.qlink.QLinkClient;

public final class QuicFrameSender implements Consumer {

    public final QuicChannel channel;

    public final byte[] data;

    public final ConnectionStateListener listener;

    public QuicFrameSender(QuicChannel channel, byte[] data, ConnectionStateListener listener) {
        this.channel = channel;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void accept(Object o) {
        this.channel.sendToClient(this.data, this.listener, (QLinkClient) o);
    }
}
