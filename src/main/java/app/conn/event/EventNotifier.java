/*
 * Each static helper takes a ConnEventListener and an event of one kind but has an empty body, so
 * calling it has no effect and the listener is never invoked.
 */
package app.conn.event;

import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;

/**
 * {@link ConnEventListener} 各回调的默认空实现。
 */
public final class EventNotifier {

    public static void notifyError(ConnEventListener listener, ErrorEvent event) {
    }

    public static void notifyDisconnect(ConnEventListener listener, DisconnectEvent event) {
    }

    public static void notifyResponse(ConnEventListener listener, ResponseEvent event) {
    }

    public static void notifyEvent(ConnEventListener listener, Object event) {
    }
}
