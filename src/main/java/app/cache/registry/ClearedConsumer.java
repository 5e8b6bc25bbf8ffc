package app.cache.registry;

import app.sdk.net.conn.client.channel.ConnChannel;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 onCleared Lambda。
 */
public final class ClearedConsumer implements v {
    /**
     * Channel reported during clearAll. One consumer is built per cleared channel, not one per
     * clear.
     */
    public final ConnChannel source;

    public ClearedConsumer(ConnChannel component) {
        this.source = component;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // Goes through notifyCleared, so listeners receive onRemoved; RegistryListener has no
        // separate cleared callback.
        ComponentRegistry.notifyCleared(source, (ComponentRegistry.RegistryListener) obj);
    }
}
