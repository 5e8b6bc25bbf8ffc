package app.cache.ops;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 SAM Lambda。
 */
public final class ExtraAction implements v {
    public final ConnStateManager store;
    public final HandshakeResultEvent event;

    public ExtraAction(ConnStateManager config, HandshakeResultEvent event) {
        this.store = config;
        this.event = event;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // Routes to notifyFrameB, whereas UpdateAction routes the same event type to
        // notifyFrameBB.
        store.notifyFrameB(event, (PageCallback) obj);
    }
}
