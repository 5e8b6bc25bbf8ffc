package app.cache.events;

import f.b.l0;

import conn.frame.Packet;

/**
 * 分发监听器。
 */
public interface DispatchListener {
    /**
     * Invoked on AsyncDispatcher's background thread, not on the thread that called dispatchAsync.
     */
    void onRequest(@l0 Packet request);
}
