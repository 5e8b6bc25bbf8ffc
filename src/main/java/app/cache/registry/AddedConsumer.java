package app.cache.registry;

import app.sdk.net.conn.client.channel.ConnChannel;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 onAdded Lambda。
 */
public final class AddedConsumer implements v {
    /**
     * Channel handed to every listener's onAdded. It is fixed at construction, so each register
     * call builds its own consumer.
     */
    public final ConnChannel source;

    public AddedConsumer(ConnChannel component) {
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
        ComponentRegistry.notifyAdded(source, (ComponentRegistry.RegistryListener) obj);
    }
}
