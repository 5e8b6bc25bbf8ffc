/*
 * Singleton Consumer that casts each argument to ConnChannel and passes it to
 * ConnectionManager.closeChannel; any other argument type throws ClassCastException.
 */
package app.conn.session;

import sdk.net.link.core.impl.channel.ConnChannel;

public final class SessionConsumer implements java.util.function.Consumer {
    public static final SessionConsumer INSTANCE = new SessionConsumer();

    private SessionConsumer() {
    }

    @Override
    public final void accept(Object arg) {
        ConnectionManager.closeChannel((ConnChannel) arg);
    }
}
