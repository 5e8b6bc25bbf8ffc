package tcpping.connect;

import io.netty.channel.ChannelFuture;

import s.a.c.w;
import s.a.c.x;

/**
 * Stateless, so the one INSTANCE can be shared.
 */
public final class ChannelFutureToChannel implements x {

    public static final ChannelFutureToChannel INSTANCE = new ChannelFutureToChannel();

    private ChannelFutureToChannel() {
    }

    @Override
    public x a(x other) {
        return w.a(this, other);
    }

    /**
     * Unchecked cast: any input other than a ChannelFuture throws ClassCastException.
     */
    @Override
    public final Object apply(Object channelFuture) {
        return ((ChannelFuture) channelFuture).channel();
    }

    @Override
    public x b(x other) {
        return w.b(this, other);
    }
}
