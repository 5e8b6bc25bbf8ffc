package app.conn.event;

import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;

/**
 * {@link EventListener2} 各回调的默认空实现。
 */
public final class EventNotifier {

    /**
     * Every method ignores both arguments and returns at once, so nothing is delivered to the
     * listener.
     */
    public static void notifyError(EventListener2 listener, ErrorEvent event) {
    }

    public static void notifyDisconnect(EventListener2 listener, DisconnectEvent event) {
    }

    public static void notifyResponse(EventListener2 listener, ResponseEvent event) {
    }

    public static void notifyEvent(EventListener2 listener, Object event) {
    }
}
