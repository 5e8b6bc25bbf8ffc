/*
 * Binds one channel. Accept casts its argument to RegistryListener and calls
 * ComponentRegistry.notifyAdded, which invokes onAdded with that channel.
 */
package app.cache.registry;

import sdk.net.link.core.impl.channel.ConnChannel;

import java.util.function.Consumer;

/**
 * 替代 onAdded Lambda。
 */
public final class AddedConsumer implements Consumer {
    public final ConnChannel source;

    public AddedConsumer(ConnChannel component) {
        this.source = component;
    }

    @Override
    public final void accept(Object obj) {
        ComponentRegistry.notifyAdded(source, (ComponentRegistry.RegistryListener) obj);
    }
}
