/*
 * Binds a ConnStateManager to a packet. Accept casts its argument to PageCallback and passes the
 * packet and that callback to notifyBody.
 */
package app.cache.ops;

import conn.frame.Packet;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class RequestAction implements Consumer {
    public final ConnStateManager store;
    public final Packet request;

    public RequestAction(ConnStateManager config, Packet packet) {
        this.store = config;
        this.request = packet;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyBody(request, (PageCallback) obj);
    }
}
