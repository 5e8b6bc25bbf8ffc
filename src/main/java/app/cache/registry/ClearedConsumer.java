/*
 * Binds one channel that clearAll removed. Accept casts its argument to RegistryListener and calls
 * notifyCleared, which reports the channel through onRemoved.
 */
package app.cache.registry;

import sdk.net.link.core.impl.channel.ConnChannel;

import java.util.function.Consumer;

/**
 * 替代 onCleared Lambda。
 */
public final class ClearedConsumer implements Consumer {
    public final ConnChannel source;

    public ClearedConsumer(ConnChannel component) {
        this.source = component;
    }

    @Override
    public final void accept(Object obj) {
        ComponentRegistry.notifyCleared(source, (ComponentRegistry.RegistryListener) obj);
    }
}
