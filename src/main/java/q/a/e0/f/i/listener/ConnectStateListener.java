/*
 * Callbacks for connection lifecycle events: connect, handshake, login and logout stages, channel
 * activity, reads, exceptions, user events and shutdown. ConnectStateDispatcher implements it to
 * fan events out, and LoggingConnectStateListener implements it to log them.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.NonNull;

import tcp.protocol.ProtocolPacket;

/**
 * 长连接状态变化监听器
 */
public interface ConnectStateListener {

    void onHandshakeCancel(long uid, long costMillis);

    void onLoginStart();

    /**
     * Receives the raw Netty user event object, so implementations must check its type before
     * using it.
     */
    void onUserEvent(Object event);

    /**
     * ConnectionHandler passes each decoded packet here before the message listeners see it.
     */
    void onChannelRead(@NonNull ProtocolPacket packet);

    void onExceptionCaught(Throwable cause);

    void onHandshakeFailed(long uid, long costMillis);

    void onHandshakeStart(long uid);

    void onShutdown();

    void onConnectStart(@NonNull String host, int port);

    void onChannelInactive();

    void onConnectCanceled(@NonNull String host, int port, long costMillis);

    void onLoginTimeout(long costMillis);

    void onConnectTimeout(@NonNull Throwable cause, long costMillis);

    void onLoginSuccess(long uid);

    void onLogoutFailed(long err_code);

    void onChannelActive();

    void onHandshakeSuccess(long uid, long costMillis);

    /**
     * 通道连接成功
     *
     * @param host 连接主机
     * @param port 连接端口
     */
    void onConnectSuccess(@NonNull String host, int port, long costMillis);

    void onLoginCanceled(long costMillis);

    void onConnectFailed(@NonNull Throwable cause, long costMillis);

    void onHandshakeTimeout(long costMillis);
}
