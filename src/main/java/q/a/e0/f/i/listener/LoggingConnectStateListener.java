/*
 * Logs each connection state event through an SdkLogger instead of acting on it, so it can sit
 * beside other listeners for tracing. Every event is logged at debug level except exceptions,
 * which use error level.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import tcp.protocol.ProtocolPacket;

import app.util.misc.SdkLogger;

public class LoggingConnectStateListener implements ConnectStateListener {

    @NonNull public final SdkLogger logger;

    public LoggingConnectStateListener(@Nullable SdkLogger logger) {
        // A null logger is replaced with SdkLogger.DEFAULT, so logger is never null in the methods
        // below.
        this.logger = logger == null ? SdkLogger.DEFAULT : logger;
    }

    @Override public void onUserEvent(Object event) {
        logger.debug("Conn State: onUserEvent --> " + event);
    }

    @Override public void onChannelRead(@NonNull ProtocolPacket packet) {
        // Fields print through their toString, so a UInt32 session of 7 appears as
        // session=UInt32{7}.
        logger.debug(String.format("onChannelRead: cmd=%s, seq=%s, session=%s", packet.cmd, packet.seq, packet.session));
    }

    @Override public void onExceptionCaught(Throwable cause) {
        // Only the string form of cause is passed to the logger, so the stack trace is not part of
        // this message.
        logger.error("Conn State: onExceptionCaught --> " + cause);
    }

    @Override public void onHandshakeFailed(long uid, long costMillis) {
        // Without a Locale argument String.format uses the device default, which does not change
        // how %s prints a long.
        logger.debug(String.format("Conn State: onHandshakeFailed --> uid=%s, cost=%s", uid, costMillis));
    }

    @Override public void onHandshakeStart(long uid) {
        logger.debug("Conn State: onHandshakeStart --> uid = " + uid);
    }

    @Override public void onShutdown() {
        logger.debug("Conn State: onShutdown");
    }

    @Override public void onConnectStart(@NonNull String host, int port) {
        // Locale.ENGLISH keeps %d output in ASCII digits whatever the device locale is.
        logger.debug(String.format(Locale.ENGLISH, "Conn State: onConnectStart --> host=%s, ip=%d", host, port));
    }

    @Override public void onHandshakeSuccess(long uid, long costMillis) {
        logger.debug(String.format("Conn State: onHandshakeSuccess --> uid=%s, cost=%s", uid, costMillis));
    }

    @Override public void onChannelInactive() {
        logger.debug("Conn State: onChannel InActive");
    }

    @Override public void onConnectCanceled(@NonNull String host, int port, long costMillis) {
        logger.debug(String.format(Locale.ENGLISH, "Conn State: onConnectCanceled --> host=%s, ip=%d, cost=%d", host, port, costMillis));
    }

    @Override public void onLoginTimeout(long costMillis) {
        logger.debug("Conn State: onLoginTimeout --> cost=" + costMillis);
    }

    @Override public void onConnectTimeout(@NonNull Throwable cause, long costMillis) {
        // String concatenation prints a null cause as null instead of throwing.
        logger.debug("Conn State: onConnectTimeout --> " + cause + ", cost = " + costMillis);
    }

    @Override public void onLoginSuccess(long uid) {
        logger.debug("Conn State: onLoginSuccess --> " + uid);
    }

    @Override public void onLogoutFailed(long err_code) {
        logger.debug("Conn State: onLogoutFailed");
    }

    @Override public void onChannelActive() {
        logger.debug("Conn State: onChannel Active");
    }

    @Override public void onHandshakeCancel(long uid, long costMillis) {
        logger.debug(String.format("Conn State: onHandshakeCancel --> uid=%s, cost=%s", uid, costMillis));
    }

    @Override public void onLoginStart() {
        logger.debug("Conn State: onLoginStart");
    }

    @Override public void onConnectSuccess(@NonNull String host, int port, long costMillis) {
        logger.debug(String.format(Locale.ENGLISH, "Conn State: onConnectSuccess --> host=%s, ip=%d, cost=%d", host, port, costMillis));
    }

    @Override public void onLoginCanceled(long costMillis) {
        logger.debug("Conn State: onLoginCancel --> cost=" + costMillis);
    }

    @Override public void onConnectFailed(@NonNull Throwable cause, long costMillis) {
        // A Throwable formatted with %s prints its toString, so the log shows the class and
        // message.
        logger.debug(String.format(Locale.ENGLISH, "Conn State: onConnectFailed --> cause=%s, cost=%d", cause, costMillis));
    }

    @Override public void onHandshakeTimeout(long costMillis) {
        logger.debug("Conn State: onHandshakeTimeout --> cost = " + costMillis);
    }
}
