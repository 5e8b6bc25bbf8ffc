/*
 * Binds a ConnStateManager to a login result. Accept casts its argument to PageCallback and hands
 * the result and that callback to notifyRefAdded.
 */
package app.cache.ops;

import app.login.event.LoginResultEvent;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ValueAction implements Consumer {
    public final ConnStateManager store;
    public final LoginResultEvent ref;

    public ValueAction(ConnStateManager config, LoginResultEvent event) {
        this.store = config;
        this.ref = event;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyRefAdded(ref, (PageCallback) obj);
    }
}
