/*
 * Binds one channel. Accept casts its argument to RegistryListener and calls notifyRemoved, and
 * unregister creates one only when a channel was actually removed.
 */
package app.cache.registry;

import sdk.net.link.core.impl.channel.ConnChannel;

import java.util.function.Consumer;

/**
 * 替代 onRemoved Lambda。
 */
public final class RemovedConsumer implements Consumer {
    public final ConnChannel source;

    public RemovedConsumer(ConnChannel component) {
        this.source = component;
    }

    @Override
    public final void accept(Object obj) {
        ComponentRegistry.notifyRemoved(source, (ComponentRegistry.RegistryListener) obj);
    }
}
