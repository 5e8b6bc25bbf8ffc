/*
 * A stateless shared Function that isActive submits to the scheduler. It maps the current
 * QLinkClient to a Boolean through isClientAvailable, giving false for a null client.
 */
package app.conn.quic;

import java.util.function.Function;

import tech.fenmeria.qlink.QLinkClient;

/**
 * Quic连接是否可用
 */
public final class QuicAvailabilityCheck implements Function {

    public static final QuicAvailabilityCheck INSTANCE = new QuicAvailabilityCheck();

    private QuicAvailabilityCheck() {

    }

    @Override
    public final Object apply(Object o) {
        return QuicChannel.isClientAvailable((QLinkClient) o);
    }
}
