/*
 * Adapts a ConnectStateListener to a TcpMonitor. Each connection-state callback that has a monitor
 * counterpart passes its cost on unchanged, and the other callbacks are left empty. The adapter
 * holds no state beyond its monitor, so the same monitor sees the costs of every connection the
 * adapter is registered with.
 */
package app.core.tcp.connection.monitor;

import androidx.annotation.NonNull;

import q.a.e0.f.i.listener.ConnectStateListener;
import tcp.protocol.ProtocolPacket;

/**
 * Hands a connection's phase events (ConnectStateDispatcher) to a TcpMonitor as phase costs.
 */
public class TcpMonitorListener implements ConnectStateListener {

    /**
     * Fixed at construction, so every forwarded callback reaches this one monitor.
     */
    public final TcpMonitor monitor;

    public TcpMonitorListener(@NonNull TcpMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onConnectSuccess(@NonNull String host, int port, long costMillis) {
        monitor.onConnectSuccess(host, port, costMillis);
    }

    @Override
    public void onConnectFailed(@NonNull Throwable cause, long costMillis) {
        monitor.onConnectFailure(cause, costMillis);
    }

    @Override
    public void onConnectTimeout(@NonNull Throwable cause, long costMillis) {
        // A connect timeout is reported as an ordinary connect failure, so the monitor can tell
        // the two apart only by the cause passed along.
        monitor.onConnectFailure(cause, costMillis);
    }

    @Override
    public void onHandshakeSuccess(long uid, long costMillis) {
        monitor.onHandshakeSuccess(uid, costMillis);
    }

    @Override
    public void onHandshakeFailed(long uid, long costMillis) {
        monitor.onHandshakeFailure(uid, costMillis);
    }

    @Override
    public void onHandshakeTimeout(long costMillis) {
        // This callback brings no uid, so 0 fills the monitor's time argument.
        monitor.onHandshakeTimeout(0, costMillis);
    }

    /** LoginSession reports the login's cost here. */
    @Override
    public void onLoginSuccess(long costMillis) {
        monitor.onLoginSuccess(costMillis);
    }

    @Override
    public void onLoginTimeout(long costMillis) {
        monitor.onLoginTimeout(costMillis);
    }

    /** LoginSession reports a failed login here. */
    @Override
    public void onLogoutFailed(long costMillis) {
        monitor.onLoginFailure(costMillis);
    }

    /**
     * Cancellations, phase starts, channel traffic, exceptions and shutdown have no TcpMonitor
     * counterpart and are dropped.
     */
    @Override
    public void onHandshakeCancel(long uid, long costMillis) {
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onUserEvent(Object event) {
    }

    @Override
    public void onChannelRead(@NonNull ProtocolPacket packet) {
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
    }

    @Override
    public void onHandshakeStart(long uid) {
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onConnectStart(@NonNull String host, int port) {
    }

    @Override
    public void onChannelInactive() {
    }

    @Override
    public void onConnectCanceled(@NonNull String host, int port, long costMillis) {
    }

    @Override
    public void onChannelActive() {
    }

    @Override
    public void onLoginCanceled(long costMillis) {
    }
}
