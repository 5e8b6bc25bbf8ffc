package app.cache.ops;

import java.util.List;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class ListInsertAction implements v {
    public final ConnStateManager store;
    public final List items;

    public ListInsertAction(ConnStateManager config, List addresses) {
        this.store = config;
        this.items = addresses;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // The list is held by reference, so later changes to it are seen. Non-PageCallback items
        // make the cast throw.
        store.notifyListA(items, (PageCallback) obj);
    }
}
