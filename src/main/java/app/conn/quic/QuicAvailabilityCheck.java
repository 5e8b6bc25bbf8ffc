package app.conn.quic;

import s.a.c.w;
import s.a.c.x;

import tech.fenmeria.qlink.QLinkClient;

/**
 * Quic连接是否可用
 */
public final class QuicAvailabilityCheck implements x {

    /**
     * The check keeps no state, so one shared instance serves every channel.
     */
    public static final QuicAvailabilityCheck INSTANCE = new QuicAvailabilityCheck();

    private QuicAvailabilityCheck() {

    }

    @Override
    public x a(x other) {
        return w.a(this, other);
    }

    @Override
    public final Object apply(Object o) {
        // Returns a Boolean, false when no client exists.
        return QuicChannel.isClientAvailable((QLinkClient) o);
    }

    @Override
    public x b(x other) {
        return w.b(this, other);
    }
}
