/*
 * Forwards error, packet, ready and close signals to a MessageListener, each only when the
 * listener is non-null, so callers may pass null to mean that nobody is listening.
 */
package app.conn.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import conn.frame.Packet;

/**
 * 消息专用监听器调度器。
 */
public final class ListenerDispatcher {

    public static void dispatchError(@Nullable MessageListener listener, int errorCode, @NonNull String errorMessage) {
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    public static void dispatchMessage(@Nullable MessageListener listener, @NonNull Packet packet) {
        if (listener != null) {
            listener.onMessage(packet);
        }
    }

    /**
     * Completion is reported through onReady.
     */
    public static void dispatchComplete(@Nullable MessageListener listener) {
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * Cancellation is reported through onClose, as in BaseListenerDispatcher.
     */
    public static void dispatchCancel(@Nullable MessageListener listener) {
        if (listener != null) {
            listener.onClose();
        }
    }
}
