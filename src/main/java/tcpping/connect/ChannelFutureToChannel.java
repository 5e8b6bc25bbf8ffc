/*
 * Stateless singleton Function that maps a Netty ChannelFuture to its Channel;
 * TcpPingConnector.getChannel chains it with ActiveChannelPredicate inside an Optional.
 */
package tcpping.connect;

import io.netty.channel.ChannelFuture;

import java.util.function.Function;

public final class ChannelFutureToChannel implements Function {

    public static final ChannelFutureToChannel INSTANCE = new ChannelFutureToChannel();

    private ChannelFutureToChannel() {
    }

    @Override
    public final Object apply(Object channelFuture) {
        return ((ChannelFuture) channelFuture).channel();
    }
}
