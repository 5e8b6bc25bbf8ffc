package tcpping.connect;

import io.netty.channel.Channel;

import s.a.c.b0;
import s.a.c.c0;

/**
 * Stateless and shared through INSTANCE.
 */
public final class ActiveChannelPredicate implements c0 {

    public static final ActiveChannelPredicate INSTANCE = new ActiveChannelPredicate();

    private ActiveChannelPredicate() {
    }

    @Override
    public c0 a(c0 other) {
        return b0.c(this, other);
    }

    @Override
    public c0 b(c0 other) {
        return b0.a(this, other);
    }

    @Override
    public c0 negate() {
        return b0.b(this);
    }

    /**
     * Unchecked cast to Channel. Only channels whose isActive() is true pass, so closed or
     * unconnected channels are rejected.
     */
    @Override
    public final boolean test(Object channel) {
        return ((Channel) channel).isActive();
    }
}
