/*
 * Binds a ConnStateManager to a login result. Accept casts its argument to PageCallback and hands
 * the result and that callback to notifyRefRemoved.
 */
package app.cache.ops;

import app.login.event.LoginResultEvent;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class WriteAction implements Consumer {
    public final ConnStateManager store;
    public final LoginResultEvent ref;

    public WriteAction(ConnStateManager config, LoginResultEvent event) {
        this.store = config;
        this.ref = event;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyRefRemoved(ref, (PageCallback) obj);
    }
}
