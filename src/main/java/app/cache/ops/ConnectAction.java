/*
 * Binds a ConnStateManager to a ConnectFailures summary. Accept casts its argument to PageCallback
 * and calls notifyAddressChange with the summary, so one instance can serve many callbacks.
 */
package app.cache.ops;

import q.a.g.d.d.a0.a.connect.events.ConnectFailures;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ConnectAction implements Consumer {
    public final ConnStateManager store;
    public final ConnectFailures summary;

    public ConnectAction(ConnStateManager config, ConnectFailures event) {
        this.store = config;
        this.summary = event;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyAddressChange(summary, (PageCallback) obj);
    }
}
