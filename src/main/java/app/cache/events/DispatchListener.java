/*
 * Receives each packet that AsyncDispatcher delivers from its background thread.
 */
package app.cache.events;

import androidx.annotation.NonNull;

import conn.frame.Packet;

/**
 * 分发监听器。
 */
public interface DispatchListener {
    void onRequest(@NonNull Packet request);
}
