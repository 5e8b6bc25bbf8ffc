package app.cache.ops;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class StopAction implements v {
    public final ConnStateManager store;

    public StopAction(ConnStateManager config) {
        this.store = config;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // No payload is held. Each callback item is cast and handed to notifyStateR.
        store.notifyStateR((PageCallback) obj);
    }
}
