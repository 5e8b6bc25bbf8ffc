/*
 * Declares one callback per stage of an OkHttp Call: call start, end and failure, DNS lookup,
 * socket connect and its failure, TLS setup, connection acquire and release, and the start and end
 * of request and response headers and bodies. The nested Factory builds a listener from a given
 * Call, so each call can get its own listener instance. The nullability annotations are the
 * contract for implementors; for example, the proxy is non-null at connect start but may be null
 * at connect end or failure.
 */
package app.net.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public interface CallEventListener {

    /**
     * A Factory to create {@link CallEventListener}
     */
    interface Factory {
        CallEventListener create(@NonNull Call call);
    }

    public void callStart(@NonNull Call call);

    public void callEnd(@NonNull Call call);

    void connectStart(
            @NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy);

    void connectEnd(
            @NonNull Call call,
            @NonNull InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy,
            @Nullable Protocol protocol);

    /**
     * Protocol and exception may both be null here, so implementations must not assume a cause is
     * supplied; callFailed, by contrast, declares its exception non-null.
     */
    void connectFailed(
            @NonNull Call call,
            @NonNull InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy,
            @Nullable Protocol protocol,
            @Nullable IOException ioe);

    void connectionAcquired(@NonNull Call call, @NonNull Connection connection);

    void connectionReleased(@NonNull Call call, @NonNull Connection connection);

    void dnsStart(@NonNull Call call, @NonNull String domainName);

    void dnsEnd(
            @NonNull Call call, @NonNull String domainName, @Nullable List<InetAddress> inetAddressList);

    void requestBodyStart(@NonNull Call call);

    void requestBodyEnd(@NonNull Call call, long byteCount);

    void requestHeadersStart(@NonNull Call call);

    void requestHeadersEnd(@NonNull Call call, @NonNull Request request);

    void responseBodyStart(@NonNull Call call);

    void responseBodyEnd(@NonNull Call call, long byteCount);

    void responseHeadersStart(@NonNull Call call);

    void responseHeadersEnd(@NonNull Call call, @NonNull Response response);

    void secureConnectStart(@NonNull Call call);

    void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake);

    void callFailed(@NonNull Call call, @NonNull IOException ioe);

}
