/*
 * Offers a static entry point for each CallEventListener callback, each taking the target listener
 * first and then the same event arguments as the matching interface method. Since every body is
 * empty, no argument is read or dereferenced, so null listeners or null arguments raise no
 * exception. Unlike the interface, these parameters carry no nullability annotations.
 */
package app.net.callback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static hooks for {@link CallEventListener} events; they currently do nothing.
 */
public final class EventNotifier {

    /**
     * Matches CallEventListener.connectStart, whose proxy is declared non-null there; this static
     * form accepts null without complaint because nothing is dereferenced.
     */
    public static void connectStart(
            CallEventListener callEventListener,
            Call call,
            InetSocketAddress socketAddress,
            Proxy proxy) {
    }

    public static void callStart(CallEventListener callEventListener, Call call) {
    }

    public static void callEnd(CallEventListener callEventListener, Call call) {
    }

    /**
     * Mirrors connectEnd, including the negotiated protocol; proxy and protocol may be null, as in
     * the interface.
     */
    public static void connectEnd(
            CallEventListener callEventListener,
            Call call,
            InetSocketAddress socketAddress,
            Proxy proxy,
            Protocol protocol) {
    }

    public static void callFailed(
            CallEventListener callEventListener, Call call, IOException ioe) {
    }

    public static void connectionAcquired(
            CallEventListener callEventListener, Call call, Connection connection) {
    }

    public static void connectionReleased(
            CallEventListener callEventListener, Call call, Connection connection) {
    }

    public static void connectFailed(
            CallEventListener callEventListener,
            Call call,
            InetSocketAddress socketAddress,
            Proxy proxy,
            Protocol protocol,
            IOException ioe) {
    }

    public static void dnsStart(CallEventListener callEventListener, Call call, String domainName) {
    }

    /**
     * Takes a raw List rather than List<InetAddress>, so any list compiles here with no check on
     * its elements; the interface version declares the element type and allows a null list.
     */
    public static void dnsEnd(
            CallEventListener callEventListener,
            Call call,
            String domainName,
            List inetAddressList) {
    }

    public static void requestBodyStart(CallEventListener callEventListener, Call call) {
    }

    /**
     * The byte count is a long, as in the interface, and is not validated, so zero or negative
     * values are accepted.
     */
    public static void requestBodyEnd(
            CallEventListener callEventListener, Call call, long byteCount) {
    }

    public static void requestHeadersStart(CallEventListener callEventListener, Call call) {
    }

    public static void requestHeadersEnd(
            CallEventListener callEventListener, Call call, Request request) {
    }

    public static void responseBodyStart(CallEventListener callEventListener, Call call) {
    }

    public static void responseBodyEnd(
            CallEventListener callEventListener, Call call, long byteCount) {
    }

    public static void responseHeadersStart(CallEventListener callEventListener, Call call) {
    }

    public static void responseHeadersEnd(
            CallEventListener callEventListener, Call call, Response response) {
    }

    public static void secureConnectStart(CallEventListener callEventListener, Call call) {
    }

    public static void secureConnectEnd(
            CallEventListener callEventListener, Call call, Handshake handshake) {
    }

}
