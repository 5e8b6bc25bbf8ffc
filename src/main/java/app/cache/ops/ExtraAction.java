/*
 * Binds a ConnStateManager to a handshake result. Accept casts its argument to PageCallback and
 * passes the stored event and that callback to notifyEntryRemoved.
 */
package app.cache.ops;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ExtraAction implements Consumer {
    public final ConnStateManager store;
    public final HandshakeResultEvent event;

    public ExtraAction(ConnStateManager config, HandshakeResultEvent event) {
        this.store = config;
        this.event = event;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyEntryRemoved(event, (PageCallback) obj);
    }
}
