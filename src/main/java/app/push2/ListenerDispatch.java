/*
 * Static methods taking a ConnectionListener, one with a timeout in milliseconds.
 */
package app.push2;

public final class ListenerDispatch {
    public static void setTimeout(final ConnectionListener listener, final long timeoutMs) {
    }

    public static void notifyReady(ConnectionListener listener) {
    }
}
