package app.cache.ops;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class CloseAction implements v {
    public final ConnStateManager store;

    public CloseAction(ConnStateManager config) {
        this.store = config;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // No payload is held. Each callback item is cast and handed to notifyStateF.
        store.notifyStateF((PageCallback) obj);
    }
}
