/*
 * Casts each accepted object to PageCallback and passes it to the stored ConnStateManager's
 * notifyStop.
 */
package app.cache.ops;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class StopAction implements Consumer {
    public final ConnStateManager store;

    public StopAction(ConnStateManager config) {
        this.store = config;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyStop((PageCallback) obj);
    }
}
