package app.net.callback;

import f.b.l0;
import f.b.n0;

import java.io.IOException;
import java.net.InetAddress;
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
 * Receives the lifecycle events of one okhttp3 Call; the method names follow
 * okhttp3.EventListener's callbacks.
 */
public interface CallEventListener {

    /**
     * A Factory to create {@link CallEventListener}
     */
    interface Factory {
        /**
         * Called once per call, so each call can get its own listener.
         */
        CallEventListener create(@l0 Call call);
    }

    public void callStart(@l0 Call call);

    public void callEnd(@l0 Call call);

    void connectStart(
            @l0 Call call, @l0 InetSocketAddress inetSocketAddress, @l0 Proxy proxy);

    void connectEnd(
            @l0 Call call,
            @l0 InetSocketAddress inetSocketAddress,
            @n0 Proxy proxy,
            @n0 Protocol protocol);

    /**
     * Same arguments as connectEnd, plus the exception that ended the connect attempt.
     */
    void connectFailed(
            @l0 Call call,
            @l0 InetSocketAddress inetSocketAddress,
            @n0 Proxy proxy,
            @n0 Protocol protocol,
            @n0 IOException ioe);

    void connectionAcquired(@l0 Call call, @l0 Connection connection);

    void connectionReleased(@l0 Call call, @l0 Connection connection);

    void dnsStart(@l0 Call call, @l0 String domainName);

    /**
     * Takes a typed address list; EventNotifier.dnsEnd holds a raw List for the same event.
     */
    void dnsEnd(
            @l0 Call call, @l0 String domainName, @n0 List<InetAddress> inetAddressList);

    void requestBodyStart(@l0 Call call);

    void requestBodyEnd(@l0 Call call, long byteCount);

    void requestHeadersStart(@l0 Call call);

    void requestHeadersEnd(@l0 Call call, @l0 Request request);

    void responseBodyStart(@l0 Call call);

    void responseBodyEnd(@l0 Call call, long byteCount);

    void responseHeadersStart(@l0 Call call);

    void responseHeadersEnd(@l0 Call call, @l0 Response response);

    void secureConnectStart(@l0 Call call);

    void secureConnectEnd(@l0 Call call, @n0 Handshake handshake);

    void callFailed(@l0 Call call, @l0 IOException ioe);

}
