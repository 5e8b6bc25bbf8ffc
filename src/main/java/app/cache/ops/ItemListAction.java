/*
 * Binds a ConnStateManager, a ConnectSuccess header and a list. Accept casts its argument to
 * PageCallback and passes all three to notifyFrameList.
 */
package app.cache.ops;

import java.util.List;

import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;

import java.util.function.Consumer;

/**
 * 替代 SAM Lambda。
 */
public final class ItemListAction implements Consumer {
    public final ConnStateManager store;
    public final ConnectSuccess header;
    public final List items;

    public ItemListAction(ConnStateManager config, ConnectSuccess payload, List source) {
        this.store = config;
        this.header = payload;
        // Only the list reference is kept, so changes to the list made before accept runs will be
        // seen.
        this.items = source;
    }

    @Override
    public final void accept(Object obj) {
        store.notifyFrameList(header, items, (PageCallback) obj);
    }
}
