/*
 * Binds a ConnStateManager to a ConnectAddresses event. Accept casts its argument to PageCallback
 * and passes the event and that callback to notifyInfoChange.
 */
package app.cache.ops;

import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ItemAction implements Consumer {
    public final ConnStateManager store;
    public final ConnectAddresses info;

    public ItemAction(ConnStateManager config, ConnectAddresses event) {
        this.store = config;
        this.info = event;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyInfoChange(info, (PageCallback) obj);
    }
}
