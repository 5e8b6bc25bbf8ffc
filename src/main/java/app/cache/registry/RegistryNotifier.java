/*
 * Provides static no-op versions of both RegistryListener callbacks. Unlike ComponentRegistry's
 * notify methods, these take the listener first, and their empty bodies ignore both arguments.
 */
package app.cache.registry;

import sdk.net.link.core.impl.channel.ConnChannel;

/**
 * RegistryListener 回调的空默认实现。
 */
public final class RegistryNotifier {

    public static void notifyAdded(ComponentRegistry.RegistryListener listener, ConnChannel ch) {
    }

    public static void notifyRemoved(ComponentRegistry.RegistryListener listener, ConnChannel ch) {
    }
}
