/*
 * Stateless singleton Predicate that casts its argument to a Netty Channel and accepts it only
 * when isActive() returns true.
 */
package tcpping.connect;

import io.netty.channel.Channel;

import java.util.function.Predicate;

public final class ActiveChannelPredicate implements Predicate {

    public static final ActiveChannelPredicate INSTANCE = new ActiveChannelPredicate();

    private ActiveChannelPredicate() {
    }

    @Override
    public final boolean test(Object channel) {
        return ((Channel) channel).isActive();
    }
}
