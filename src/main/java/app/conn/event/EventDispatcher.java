/*
 * Sends each connection event to every registered ConnEventListener, calling the callback that
 * matches its kind: error, disconnect, response or generic object. Listeners live in a
 * CopyOnWriteArraySet, so an equal listener is stored once and removal uses the same equality.
 */
package app.conn.event;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;

/**
 * 客户端事件调度器：管理 ConnEventListener 的集合，支持添加、移除与分发。
 */
public class EventDispatcher {
    /**
     * Public and mutable, so outside code can change membership directly; iteration works on a
     * snapshot, so changes made during a dispatch apply from the next one.
     */
    public final CopyOnWriteArraySet<ConnEventListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(@NonNull ConnEventListener listener) {
        listeners.add(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void onErrorEvent(@NonNull ErrorEvent e) {
        // Null entries are skipped; an exception thrown by a listener stops delivery to the
        // listeners after it.
        for (ConnEventListener listener : listeners) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public void onDisconnect(@NonNull DisconnectEvent e) {
        for (ConnEventListener listener : listeners) {
            if (listener != null) {
                listener.onDisconnect(e);
            }
        }
    }

    public void onResponse(@NonNull ResponseEvent e) {
        for (ConnEventListener listener : listeners) {
            if (listener != null) {
                listener.onResponse(e);
            }
        }
    }

    public void onEvent(@NonNull Object e) {
        for (ConnEventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(e);
            }
        }
    }

    public void removeListener(@NonNull ConnEventListener listener) {
        listeners.remove(listener);
    }
}
