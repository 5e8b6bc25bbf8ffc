/*
 * Static helpers, one per listener event, each taking a listener plus event arguments. Every
 * method body is empty: none calls the listener or reads its arguments, so a call has no effect
 * and a null listener does no harm. Events reach listeners through ConnectStateDispatcher, which
 * ConnectionHandler calls directly.
 */
package q.a.e0.f.i.listener;

import tcp.protocol.ProtocolPacket;

/**
 * Holds no state; the class serves only as a holder for its static methods.
 */
public final class ConnectStateNotifier {

    public static void notifyChannelInactive(ConnectStateListener listener) {

    }

    public static void notifyShutdown(ConnectStateListener listener) {

    }

    public static void notifyChannelRead(ConnectStateListener listener, ProtocolPacket packet) {

    }

    public static void notifyConnectStart(ConnectStateListener listener, String host, int port, long account) {

    }


    public static void notifyConnectFailed(ConnectStateListener listener, Throwable cause, long millis) {

    }

    public static void notifyConnectSuccessStart(ConnectStateListener listener, String host, int port) {

    }

    public static void notifyConnectCanceled(ConnectStateListener listener, String host, int port, long millis) {

    }

    public static void notifyConnectTimeout(ConnectStateListener listener, Throwable cause, long millis) {

    }

    public static void notifyExceptionCaught(ConnectStateListener listener, Throwable cause) {

    }

    public static void notifyHandshakeFailed(ConnectStateListener listener, long uid, long millis) {

    }

    public static void notifyHandshakeSuccess(ConnectStateListener listener, long uid, long millis) {

    }

    public static void notifyHandshakeStart(ConnectStateListener listener, long uid) {

    }

    public static void notifyHandshakeCancel(ConnectStateListener listener, long uid, long millis) {

    }

    public static void notifyLoginSuccess(ConnectStateListener listener, long uid) {

    }

    public static void notifyLoginCancel(ConnectStateListener listener, long uid) {

    }

    public static void notifyLoginTimeout(ConnectStateListener listener, long uid) {

    }

    public static void notifyLoginStart(ConnectStateListener listener) {

    }

    public static void notifyLogoutFailed(ConnectStateListener listener, long code) {

    }

    public static void notifyHandshakeTimeout(ConnectStateListener listener, long millis) {

    }

    public static void notifyChannelActive(ConnectStateListener listener) {

    }

    public static void notifyUserEvent(ConnectStateListener listener, Object evt) {

    }

}
