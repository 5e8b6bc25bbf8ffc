/*
 * Binds a ConnStateManager to a raw list. Accept casts its argument to PageCallback and hands the
 * list and that callback to notifyItemsSet.
 */
package app.cache.ops;

import java.util.List;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ListSetAction implements Consumer {
    public final ConnStateManager store;
    public final List items;

    public ListSetAction(ConnStateManager config, List addresses) {
        this.store = config;
        this.items = addresses;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyItemsSet(items, (PageCallback) obj);
    }
}
