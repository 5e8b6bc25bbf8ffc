package app.cache.ops;

import conn.frame.Packet;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class RequestAction implements v {
    public final ConnStateManager store;
    public final Packet request;

    public RequestAction(ConnStateManager config, Packet packet) {
        this.store = config;
        this.request = packet;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // Every callback gets the same packet instance. Items that are not PageCallback make the
        // cast throw.
        store.notifyBodyEvent(request, (PageCallback) obj);
    }
}
