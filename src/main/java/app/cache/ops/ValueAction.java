package app.cache.ops;

import app.login.event.LoginResultEvent;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class ValueAction implements v {
    public final ConnStateManager store;
    public final LoginResultEvent ref;

    public ValueAction(ConnStateManager config, LoginResultEvent event) {
        this.store = config;
        this.ref = event;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // Routes to notifyEventA, whereas WriteAction routes the same event type to notifyEventW.
        store.notifyEventA(ref, (PageCallback) obj);
    }
}
