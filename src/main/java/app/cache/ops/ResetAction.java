package app.cache.ops;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class ResetAction implements v {
    public final ConnStateManager store;

    public ResetAction(ConnStateManager config) {
        this.store = config;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // No payload is held. Each callback item is cast and handed to notifyStateS.
        store.notifyStateS((PageCallback) obj);
    }
}
