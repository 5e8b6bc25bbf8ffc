package app.cache.registry;

import app.sdk.net.conn.client.channel.ConnChannel;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 onRemoved Lambda。
 */
public final class RemovedConsumer implements v {
    /**
     * Channel handed to every listener's onRemoved. It is fixed at construction, so each
     * unregister builds its own consumer.
     */
    public final ConnChannel source;

    public RemovedConsumer(ConnChannel component) {
        this.source = component;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // The cast makes accept throw ClassCastException for any item that is not a
        // RegistryListener.
        ComponentRegistry.notifyRemoved(source, (ComponentRegistry.RegistryListener) obj);
    }
}
