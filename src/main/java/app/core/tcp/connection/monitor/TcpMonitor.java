/*
 * Receives the time cost, in milliseconds, of each phase of one TCP-ping connection. It has
 * separate callbacks for first connects and reconnects and for the handshake and login outcomes.
 * Every method has an empty default, so an implementer overrides only the phases it records.
 */
package app.core.tcp.connection.monitor;

import androidx.annotation.NonNull;

/**
 * Cost reports of one TCP-ping connection's phases (connect, handshake, login), in ms. Every
 * callback does nothing unless overridden.
 */
public interface TcpMonitor {
    default void onConnectSuccess(@NonNull String host, int port, long cost) {
    }

    default void onReconnectSuccess(@NonNull String host, int port, long cost) {
    }

    default void onConnectFailure(@NonNull Throwable cause, long cost) {
    }

    default void onReconnectFailure(@NonNull Throwable cause, long cost) {
    }

    default void onHandshakeSuccess(long time, long cost) {
    }

    default void onHandshakeFailure(long time, long cost) {
    }

    default void onHandshakeTimeout(long time, long cost) {
    }

    /**
     * Unlike the other handshake callbacks, this one carries only the cost and not which outcome
     * ended the handshake.
     */
    default void onHandshakeFinish(long cost) {
    }

    default void onLoginSuccess(long cost) {
    }

    default void onReloginSuccess(long cost) {
    }

    default void onLoginTimeout(long cost) {
    }

    default void onLoginFailure(long cost) {
    }
}
