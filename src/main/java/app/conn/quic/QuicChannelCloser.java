/*
 * The consumer that close() queues on the scheduler. It receives the client current at run time,
 * casts it, and hands it to QuicChannel.closeClient, which ignores a null or already closed
 * client.
 */
package app.conn.quic;

import java.util.function.Consumer;

import tech.fenmeria.qlink.QLinkClient;

/**
 * Quic频道关闭
 *
 * @see QuicChannel#closeClient(QLinkClient)
 */
public final class QuicChannelCloser implements Consumer {

    public final QuicChannel channel;

    public QuicChannelCloser(QuicChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void accept(Object o) {
        this.channel.closeClient((QLinkClient) o);
    }
}
