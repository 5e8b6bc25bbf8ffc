/*
 * Collects per-call timing and connection details for OkHttp requests into a NetworkMetrics
 * record. It also forwards every event to a list of extra per-call listeners. FACTORY creates one
 * instance per call, with a sequential id and listeners built from the shared static factory list.
 * Each event callback stores a System.nanoTime() stamp in a field, derives durations in
 * milliseconds from stamps saved by earlier callbacks, and then notifies the extra listeners in
 * order. callEnd or callFailed closes the call: it computes the totals, may feed an HttpRttReport
 * to SolmeVanManager, copies that manager's current scores into the metrics, and hands the record
 * to NetworkQualityMonitor.
 */
package app.net.quality;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import app.net.callback.CallEventListener;
import app.net.dns.StringMatcher;
import app.net.monitor.SolmeVanManager;
import app.net.proxy.ExidBuilder;
import app.net.proxy.ProxyDetector;
import app.net.quality2.NetworkMetrics;
import app.net.quality2.NetworkQualityMonitor;
import app.net.score.HttpRttReport;
import app.net.score.SolmeVanReport;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;

/**
 * One instance serves one call: its nanosecond fields are plain per-call state, and each duration
 * is correct only if the callback that set its start stamp ran earlier for the same call.
 */
public class NetworkQualityListener extends EventListener {

    public static final String TAG = "NetworkQuality";

    /**
     * Synthetic response codes stored in metrics.respCode as decimal strings when a call or
     * connect attempt fails. All of them are at least 500, so callEnd's 4xx filter never excludes
     * them.
     */
    public static final int ERROR_CANCELED = 1001;
    public static final int ERROR_SOCKET = 1002;
    public static final int ERROR_SOCKET_TIMEOUT = 1003;
    public static final int ERROR_UNKNOWN_HOST = 1004;
    public static final int ERROR_PROTOCOL = 1005;
    public static final int ERROR_PORT_UNREACHABLE = 1006;
    public static final int ERROR_NO_ROUTE_TO_HOST = 1007;
    public static final int ERROR_MALFORMED_URL = 1008;
    public static final int ERROR_HTTP_RETRY = 1009;
    public static final int ERROR_CONNECT = 1010;
    public static final int ERROR_BIND = 1011;
    public static final int ERROR_INVALID_RESPONSE = 1012;
    public static final int ERROR_PERMISSION_DENIED = 1013;

    /**
     * Divisor that turns a nanosecond difference into fractional milliseconds, e.g. 2,500,000 ns /
     * 1e6 = 2.5 ms.
     */
    public static final double NANOS_PER_MS = 1000.0 * 1000;
    /**
     * Three decimal places, so formatMillis(12,345,678) yields "12.346".
     */
    public static final String FORMAT_MILLIS = "%.3f";

    /**
     * Shared by all calls; connectionAcquired reads it to decide metrics.dnsOptimize.
     */
    public static StringMatcher dnsChecker;

    /**
     * Taken from FACTORY's counter, so ids start at 1 and rise by one per created call.
     */
    public final long callId;

    /**
     * The callback-set stamps below stay 0 when their event never fires, e.g. the DNS and connect
     * stamps for a call that reuses a pooled connection; hasStarted in callEnd/callFailed relies
     * on that zero.
     */
    public long callStartNanos;

    public long dnsStartNanos;
    public long dnsEndNanos;
    public long connectStartNanos;
    public long secureConnectStartNanos;
    public long secureConnectEndNanos;
    public long connectEndNanos;
    public long connectionAcquiredNanos;
    public long requestHeadersStartNanos;
    public long requestHeadersEndNanos;
    public long requestBodyEndNanos;
    public long responseHeadersStartNanos;
    public long responseHeadersEndNanos;
    public long responseBodyStartNanos;
    public long responseBodyEndNanos;
    public long callEndNanos;
    public long callFailedNanos;
    public long connectFailedNanos;
    public long connectionReleasedNanos;

    /**
     * Written by both requestBodyStart and responseBodyStart, so after a response body starts it
     * holds that later stamp.
     */
    public long bodyStartNanos;

    /**
     * Set by connectStart; callEnd, callFailed and requestHeadersStart use it to tell a fresh
     * connection from a reused one.
     */
    public boolean connectStarted;

    /**
     * Stamp taken in FACTORY.create before OkHttp's callStart; the shown callbacks measure from
     * callStartNanos instead.
     */
    public long startNanos;

    /**
     * Created in the constructor and filled field by field as events arrive; callEnd/callFailed
     * pass this same object to NetworkQualityMonitor.
     */
    @NonNull
    public NetworkMetrics metrics;
    /**
     * Parsed once from the call URL; host, path and scheme are copied into metrics, and the path
     * and the "xid" query parameter are read again for exid.
     */
    public Uri requestUri;
    /**
     * Static and copy-on-write: FACTORY iterates a snapshot, so addListener/removeListener running
     * on other threads cannot disturb a factory loop in progress.
     */
    public static CopyOnWriteArrayList<CallEventListener.Factory> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Per-call listeners in the order their factories were registered; FACTORY only adds non-null
     * entries.
     */
    public ArrayList<CallEventListener> listeners;

    // 请求回调状态码异常映射
    private void mapExceptionToCode(IOException e) {
        // Subclasses must be tested before SocketException: ConnectException,
        // NoRouteToHostException, PortUnreachableException and BindException all extend it, so
        // moving the SocketException branch up would turn all of them into ERROR_SOCKET. If no
        // branch matches, respCode keeps its previous value.
        if (e instanceof ConnectException) {
            metrics.respCode = String.valueOf(ERROR_CONNECT);
        } else if (e instanceof SocketTimeoutException) {
            metrics.respCode = String.valueOf(ERROR_SOCKET_TIMEOUT);
        } else if (e instanceof UnknownHostException) {
            metrics.respCode = String.valueOf(ERROR_UNKNOWN_HOST);
        } else if (e instanceof ProtocolException) {
            metrics.respCode = String.valueOf(ERROR_PROTOCOL);
        } else if (e instanceof PortUnreachableException) {
            metrics.respCode = String.valueOf(ERROR_PORT_UNREACHABLE);
        } else if (e instanceof NoRouteToHostException) {
            metrics.respCode = String.valueOf(ERROR_NO_ROUTE_TO_HOST);
        } else if (e instanceof MalformedURLException) {
            metrics.respCode = String.valueOf(ERROR_MALFORMED_URL);
        } else if (e instanceof HttpRetryException) {
            metrics.respCode = String.valueOf(ERROR_HTTP_RETRY);
        } else if (e instanceof BindException) {
            metrics.respCode = String.valueOf(ERROR_BIND);
        } else if (e instanceof SocketException) {
            metrics.respCode = String.valueOf(ERROR_SOCKET);
        } else if (e != null) {
            // For other IOException types, only the message text can classify the failure. A null
            // or empty message, or one without the three phrases, leaves respCode unchanged.
            String errMsg = e.getMessage();
            // 请求被取消了
            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("Canceled")) {
                metrics.respCode = String.valueOf(ERROR_CANCELED);
            } else if (!TextUtils.isEmpty(errMsg) && errMsg.contains("Invalid Response")) {
                metrics.respCode = String.valueOf(ERROR_INVALID_RESPONSE);
            } else if (!TextUtils.isEmpty(errMsg) && errMsg.contains("Permission Denied Response")) {
                metrics.respCode = String.valueOf(ERROR_PERMISSION_DENIED);
            }
        }
    }

    /**
     * OkHttp calls create once per Call, so every request gets its own listener, its own metrics
     * and its own list of extra listeners.
     */
    public static final Factory FACTORY = new Factory() {
        public final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(@NonNull Call call) {
            // Runs on every call creation, before any event of the call fires.
            NetworkQualityMonitor.getInstance().register();

            // getAndIncrement is atomic, so calls created on different threads still get distinct
            // ids.
            long callId = nextCallId.getAndIncrement();
            ArrayList<CallEventListener> listeners = new ArrayList<>();
            // Each registered factory may return null to stay out of this call; null factories are
            // skipped as well.
            for (CallEventListener.Factory h : (CopyOnWriteArrayList<CallEventListener.Factory>) getListeners()) {
                CallEventListener listener = h != null ? h.create(call) : null;
                if (listener != null) {
                    listeners.add(listener);
                }
            }
            // The URL comes from the original request, so redirects or rewrites later in the call
            // do not change reqHost/reqPath.
            return new NetworkQualityListener(callId, call.request().url(), System.nanoTime(),
                    listeners);
        }
    };

    /**
     * Exposes the live static list, not a copy, as a raw type; FACTORY casts it back to iterate.
     */
    public static CopyOnWriteArrayList getListeners() {
        return sListeners;
    }

    /**
     * Must be followed by OkHttp's callStart: nearly every duration in the callbacks is measured
     * from callStartNanos.
     */
    public NetworkQualityListener(long callId, HttpUrl url, long startNanos,
                                  ArrayList<CallEventListener> listeners) {
        this.callId = callId;
        this.startNanos = startNanos;
        metrics = new NetworkMetrics();
        requestUri = Uri.parse(url.toString());
        this.listeners = listeners;

        // Runs at construction time, so fetchStart marks listener creation in wall-clock
        // milliseconds, not the later callStart.
        initRequestInfo();
    }

    /**
     * getHost/getPath/getScheme can return null for odd URIs; metrics then stores null.
     */
    private void initRequestInfo() {
        metrics.fetchStart = String.valueOf(System.currentTimeMillis());
        metrics.reqHost = requestUri.getHost();
        metrics.reqPath = requestUri.getPath();
        metrics.reqScheme = requestUri.getScheme();
    }

    /**
     * Every callback calls this with its event name, but only callEnd and callFailed print, and
     * only when a tracker config exists and is in debug mode, so intermediate events add no log
     * noise.
     */
    private void logNetworkInfo(String event) {
        if (event.equalsIgnoreCase("callEnd") || event.equalsIgnoreCase("callFailed")) {
            // 输出日志
            TrackerConfig config = TrackerManager.getInstance().getConfig();
            if (config != null && config.isDebug()) {
                Log.i(TAG, "Network info: " + metrics.toString());
            }
        }
    }

    /**
     * Affects only calls created afterwards; calls already created keep the listener list built in
     * FACTORY.
     */
    public static void addListener(@NonNull CallEventListener.Factory factory) {
        sListeners.add(factory);
    }

    /**
     * Any formatting exception is swallowed and "0" is returned. The fixed locale keeps the output
     * independent of the device's locale settings.
     */
    private String formatMillis(long nanos) {
        String millis = "0";
        try {
            long durationNanos = nanos;
            millis = String.format(Locale.CHINA, FORMAT_MILLIS, durationNanos / NANOS_PER_MS);
        } catch (Exception e) {
        }

        return millis;
    }

    /**
     * Sets the DNS checker; null marks the DNS optimization as unknown.
     */
    public static void setDnsChecker(@Nullable StringMatcher dnsChecker) {
        NetworkQualityListener.dnsChecker = dnsChecker;
    }

    /**
     * Like addListener, this has no effect on listeners already created for calls in flight.
     */
    public static void removeListener(@NonNull CallEventListener.Factory factory) {
        sListeners.remove(factory);
    }

    @Override
    public void callEnd(@NonNull Call call) {
        super.callEnd(call);

        // Stamps here are unformatted String.valueOf(double) values, e.g. 98,000,000 ns gives
        // "98.0", unlike the three-decimal fields written by formatMillis.
        callEndNanos = System.nanoTime();
        // metrics.dns is set only by dnsEnd, so a fresh connection without DNS measures from
        // connectStartNanos. Example: dnsStart 2 ms and callEnd 100 ms after callStart give cost
        // "98.0".
        if (this.connectStarted) {
            if (!TextUtils.isEmpty(metrics.dns)) {
                // 从DNS开始到接收完毕的耗时
                metrics.cost = String.valueOf((callEndNanos - dnsStartNanos) / NANOS_PER_MS);
            } else {
                // 从tcp连接到接收完毕的耗时
                metrics.cost = String.valueOf((callEndNanos - connectStartNanos) / NANOS_PER_MS);
            }
        } else {
            // Reused connection: no connect happened, so cost covers only the span from request
            // headers to the end of the call.
            metrics.cost = String.valueOf((callEndNanos - requestHeadersStartNanos) / NANOS_PER_MS);
        }

        // ucost and cost hold the same value in both callEnd and callFailed.
        metrics.ucost = metrics.cost;

        // 回调结束的耗时
        metrics.total = String.valueOf((callEndNanos - callStartNanos) / NANOS_PER_MS);

        // Parse failures end the block through the swallowed catch, so no report is added. This
        // happens when respCode was never set, or when respSize is null or non-numeric because the
        // response had no usable Content-Length header.
        try {
            int respcode = Integer.parseInt(metrics.respCode);
            // Client-error codes 400–499 are left out of the RTT samples; successes, redirects,
            // 5xx and the synthetic 10xx codes are kept.
            if ((respcode < 400) || (500 <= respcode)) {
                // Content-Length in bytes divided by 1024, e.g. "2048" becomes 2.0.
                double respsize = Long.parseLong(metrics.respSize) / 1024.0;
                // Time from writing request headers to having the full response headers, in
                // milliseconds.
                double waittime = (responseHeadersEndNanos - requestHeadersStartNanos) / NANOS_PER_MS;
                // 请求头开始前的耗时，去除DNS和TCP连接的耗时
                long score = requestHeadersStartNanos - callStartNanos -
                        ((dnsEndNanos - dnsStartNanos)) -
                        (connectEndNanos - connectStartNanos);
                // Example: headers start 41 ms after callStart, DNS took 8 ms and connect 30 ms:
                // 41 − 8 − 30 = 3 ms. A phase that never ran has both stamps at 0 and subtracts
                // nothing.
                double samb =  score / 1e6;
                HttpRttReport report = new HttpRttReport(waittime, respsize, samb);
                report.statusCode = respcode;
                SolmeVanManager.getInstance().addReport(report);
            }
        } catch (Exception e) {
        }

        // The snapshot is read after this call's report was added, so the scores stored in metrics
        // already include it.
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        metrics.netStatus =  report.getQualityName();
        metrics.delayScore = String.valueOf(report.packetLossEvaluation);
        metrics.stabilityScore = String.valueOf(report.bandwidthEvaluation);
        metrics.waitScore = String.valueOf(SolmeVanManager.getInstance().getNetScore());

        logNetworkInfo("callEnd");

        // All three stamps are zero only when the call never resolved DNS, opened a connection or
        // acquired one, e.g. when it failed or was served without reaching the network.
        boolean hasStarted = !(dnsStartNanos == 0 && connectStartNanos == 0 && connectionAcquiredNanos == 0);
        // 日志上传请求不统计；只统计发生过DNS、连接或获取连接的请求
        if (!TextUtils.equals(metrics.reqPath, "/log/upload") && hasStarted) {
            NetworkQualityMonitor.getInstance().addRecord(metrics);
        }
        // Listeners run after metrics are finished and recorded. The break stops at the first null
        // entry, and every callback below uses the same pattern.
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.callEnd(call);
            }
        }
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        super.callFailed(call, ioe);

        // Runs first, so the exception's code overwrites any respCode from a received response or
        // an earlier connect failure before the code is parsed below.
        mapExceptionToCode(ioe);

        callFailedNanos = System.nanoTime();

        if (this.connectStarted) {
            if (!TextUtils.isEmpty(metrics.dns)) {
                // 从DNS开始到接收完毕的耗时
                metrics.cost = String.valueOf((callFailedNanos - dnsStartNanos) / NANOS_PER_MS);
            } else {
                // 从tcp连接到接收完毕的耗时
                metrics.cost = String.valueOf((callFailedNanos - connectStartNanos) / NANOS_PER_MS);
            }
        } else {
            metrics.cost = String.valueOf((callFailedNanos - requestHeadersStartNanos) / NANOS_PER_MS);
        }

        metrics.ucost = metrics.cost;

        // 回调结束的耗时
        metrics.total = String.valueOf((callFailedNanos - callStartNanos) / NANOS_PER_MS);

        try {
            int respcode = Integer.parseInt(metrics.respCode);
            // A failed call has no measured wait time, so a fixed 10,000 ms stands in for it in
            // the report.
            double waittime = 10.0 * 1000;
            // Only timeouts (1003) and unknown-host failures (1004) are sampled; cancellations and
            // other failures add no report.
            if (respcode == ERROR_SOCKET_TIMEOUT || respcode == ERROR_UNKNOWN_HOST) {
                // This needs respSize to have been set from a response earlier in the call;
                // otherwise parseLong throws and the catch skips the report.
                double respsize = Long.parseLong(metrics.respSize) / 1024.0;

                // 请求头开始前的耗时，去除DNS和TCP连接的耗时
                long score = requestHeadersStartNanos - callStartNanos -
                        ((dnsEndNanos - dnsStartNanos)) -
                        (connectEndNanos - connectStartNanos);
                double samb =  score / 1e6;
                HttpRttReport report = new HttpRttReport(waittime, respsize, samb);
                report.statusCode = respcode;
                SolmeVanManager.getInstance().addReport(report);
            }
        } catch (Exception e) {
        }
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        metrics.netStatus =  report.getQualityName();
        metrics.delayScore = String.valueOf(report.packetLossEvaluation);
        metrics.stabilityScore = String.valueOf(report.bandwidthEvaluation);
        metrics.waitScore = String.valueOf(SolmeVanManager.getInstance().getNetScore());

        logNetworkInfo("callFailed");

        boolean hasStarted = !(dnsStartNanos == 0 && connectStartNanos == 0 && connectionAcquiredNanos == 0);
        // 日志上传请求不统计；只统计发生过DNS、连接或获取连接的请求
        if (!TextUtils.equals(metrics.reqPath, "/log/upload") && hasStarted) {
            NetworkQualityMonitor.getInstance().addRecord(metrics);
        }
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.callFailed(call, ioe);
            }
        }
    }

    @Override
    public void callStart(@NonNull Call call) {
        super.callStart(call);

        // Base stamp for metrics.task, metrics.total and the samb score.
        callStartNanos = System.nanoTime();
        // The method is read from the current request when the call starts.
        metrics.reqMethod = call.request().method();

        logNetworkInfo("callStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.callStart(call);
            }
        }
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                           @NonNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Paired with connectStartNanos from the latest connectStart, so with retries
        // metrics.connect reflects the last attempt.
        connectEndNanos = System.nanoTime();
        long duration = connectEndNanos - this.connectStartNanos;
        metrics.connect = formatMillis(duration);
        logNetworkInfo("connectEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
    }

    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                              @Nullable Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Records a code even if a later route succeeds; responseHeadersEnd then overwrites it
        // with the real HTTP status.
        mapExceptionToCode(ioe);
        connectFailedNanos = System.nanoTime();
        // Written to the same metrics.connect field that connectEnd uses, so a successful retry
        // replaces this value.
        long duration = connectFailedNanos - this.connectStartNanos;
        metrics.connect = formatMillis(duration);
        logNetworkInfo("connectFailed");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
    }

    @Override
    public void connectStart(@NonNull Call call,
                             @NonNull InetSocketAddress inetSocketAddress,
                             @NonNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        // OkHttp may call this once per route attempt; connectStartNanos is overwritten each time.
        connectStartNanos = System.nanoTime();
        // task is already set when DNS ran (dnsStart sets it); without DNS, e.g. a literal IP, it
        // becomes the time from callStart to this connect.
        if (TextUtils.isEmpty(metrics.task)) {
            long duration = this.connectStartNanos - this.callStartNanos;
            metrics.task = formatMillis(duration);
        }
        // Stays true for the rest of the call, even if this connect attempt fails.
        connectStarted = true;
        // Only written on a fresh connect; a reused connection leaves conReused as NetworkMetrics
        // initialised it.
        metrics.conReused = "0";

        logNetworkInfo("connectStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.connectStart(call, inetSocketAddress, proxy);
            }
        }
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        super.connectionAcquired(call, connection);
        // Any non-zero value here counts as network activity for hasStarted, even when DNS and
        // connect were skipped because the connection was pooled.
        connectionAcquiredNanos = System.nanoTime();

        InetSocketAddress remoteAddr = null;
        Handshake handshake = null;
        try {
            // The socket or its remote address may be missing; the exception is printed and
            // ip/dnsOptimize keep their previous values, while the rest of the method still runs.
            remoteAddr = ((InetSocketAddress)connection.socket().getRemoteSocketAddress());
            metrics.ip = remoteAddr.getAddress().getHostAddress();
            // "-1" when no checker is installed, "1" when host and IP are both non-empty and the
            // checker matches them, otherwise "0".
            metrics.dnsOptimize = dnsChecker == null?"-1":
                                    (!TextUtils.isEmpty(metrics.reqHost)
                                            && !TextUtils.isEmpty(metrics.ip)
                                            && dnsChecker.matches(metrics.reqHost, metrics.ip))?"1":"0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Protocol.toString gives OkHttp's protocol identifier, e.g. "http/1.1" or "h2".
        metrics.netProtocolName = connection.protocol().toString();
        handshake = connection.handshake();

        // Describes the system proxy settings, kept separate from the route's actual proxy in
        // reqProxy.
        metrics.sysProxy = ProxyDetector.describeProxies();
        Route route = connection.route();
        Proxy proxy = route == null ? null : route.proxy();

        // Three outcomes: no route or proxy gives "custom", a DIRECT proxy gives "no", any other
        // proxy type gives "yes".
        if (proxy == null) {
            metrics.reqProxy = "custom";
        } else  {
            if (proxy.type() == Proxy.Type.DIRECT) {
                metrics.reqProxy = "no";
            } else {
                metrics.reqProxy = "yes";
            }
        }

        if (handshake != null) {
            metrics.tlsProtocolVersion = handshake.tlsVersion().javaName();

            List<Certificate> peerCerts = handshake.peerCertificates();

            // Only the first entry of the peer chain is read, and only when it is an X.509
            // certificate; otherwise issuer and subject stay unset.
            if (peerCerts != null && !peerCerts.isEmpty()) {
                Certificate cert = peerCerts.get(0);
                if (cert instanceof X509Certificate) {
                    X509Certificate x509Cert = (X509Certificate) cert;
                    Principal issuer = x509Cert.getIssuerDN();
                    Principal subject = x509Cert.getSubjectDN();
                    metrics.peerCertIssuer = (issuer == null ? "" : issuer.getName());
                    metrics.peerCertSubject = (subject == null ? "" : subject.getName());
                }
            }
        }
        logNetworkInfo("connectionAcquired");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.connectionAcquired(call, connection);
            }
        }
    }

    @Override
    public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
        super.connectionReleased(call, connection);
        connectionReleasedNanos = System.nanoTime();
        logNetworkInfo("connectionReleased");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.connectionReleased(call, connection);
            }
        }
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domain,
                       @Nullable List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domain, inetAddressList);
        // Paired with dnsStartNanos; a non-empty metrics.dns later makes callEnd/callFailed
        // measure cost from DNS start.
        dnsEndNanos = System.nanoTime();
        long duration = dnsEndNanos - dnsStartNanos;
        metrics.dns = formatMillis(duration);

        logNetworkInfo("dnsEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.dnsEnd(call, domain, inetAddressList);
            }
        }
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domain) {
        super.dnsStart(call, domain);

        // Also used by the samb subtraction and by the cost computation at call end.
        dnsStartNanos = System.nanoTime();
        long duration = dnsStartNanos - callStartNanos;
        // Unconditionally overwrites task, so for a call that resolves DNS the task is
        // callStart→dnsStart; connectStart and requestHeadersStart then leave it alone.
        metrics.task = formatMillis(duration);

        logNetworkInfo("dnsStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.dnsStart(call, domain);
            }
        }
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // reqCost spans both headers and body, because it starts from requestHeadersStartNanos.
        requestBodyEndNanos = System.nanoTime();
        long duration = requestBodyEndNanos - requestHeadersStartNanos;
        metrics.reqCost = formatMillis(duration);
        // byteCount is the body size OkHttp reports as written, stored as a decimal string.
        metrics.totalBytesSent = String.valueOf(byteCount);

        logNetworkInfo("requestBodyEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.requestBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        super.requestBodyStart(call);
        // Same field as responseBodyStart, so a later response body overwrites this stamp.
        bodyStartNanos = System.nanoTime();

        logNetworkInfo("requestBodyStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.requestBodyStart(call);
            }
        }
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        super.requestHeadersEnd(call, request);
        requestHeadersEndNanos = System.nanoTime();

        logNetworkInfo("requestHeadersEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.requestHeadersEnd(call, request);
            }
        }
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        super.requestHeadersStart(call);
        // Start point of cost on reused connections, of the RTT wait time and of reqCost and req.
        requestHeadersStartNanos = System.nanoTime();
        long duration;
        // block measures the gap between the end of the connect and the first header write; it is
        // left unset for reused connections.
        if (this.connectStarted) {
            duration = requestHeadersStartNanos - connectEndNanos;
            metrics.block = formatMillis(duration);
        }

        // Only a call that skipped both DNS and connect, e.g. one served on a pooled connection,
        // reaches this with an empty task.
        if (TextUtils.isEmpty(metrics.task)) {
            duration = requestHeadersStartNanos - callStartNanos;
            metrics.task = formatMillis(duration);
        }
        // Wall-clock milliseconds, unlike the nanoTime stamps, so it can be compared with
        // reqTime/respTime.
        metrics.reqStart = String.valueOf(System.currentTimeMillis());

        logNetworkInfo("requestHeadersStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.requestHeadersStart(call);
            }
        }
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // resCost spans the whole response (headers and body); req spans from the request headers
        // to the end of the response body.
        responseBodyEndNanos = System.nanoTime();
        long durationResp = responseBodyEndNanos - responseHeadersStartNanos;
        metrics.resCost = formatMillis(durationResp);
        long duration = responseBodyEndNanos - requestHeadersStartNanos;
        metrics.req = formatMillis(duration);
        metrics.totalBytesReceived = String.valueOf(byteCount);

        logNetworkInfo("responseBodyEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.responseBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        super.responseBodyStart(call);
        // Overwrites any stamp left by requestBodyStart.
        bodyStartNanos = System.nanoTime();

        logNetworkInfo("responseBodyStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.responseBodyStart(call);
            }
        }
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndNanos = System.nanoTime();

        // Wall-clock milliseconds taken from the Response; reqTime is also passed into the exid
        // computation.
        long reqTime = response.sentRequestAtMillis();
        long respTime = response.receivedResponseAtMillis();
        metrics.reqTime = String.valueOf(reqTime);
        metrics.respTime = String.valueOf(respTime);
        metrics.respCode = String.valueOf(response.code());
        Headers headers = response.headers();
        String respSize;
        // Headers.get returns null when Content-Length is absent, e.g. for chunked responses, so
        // respSize can be null here and the RTT parse later fails.
        if (headers != null) {
            respSize = response.headers().get("Content-Length");
        } else {
            respSize = "";
        }
        metrics.respSize = respSize;


        try {
            TrackerConfig config = TrackerManager.getInstance().getConfig();
            // Without a tracker config, the uid falls back to an empty string.
            String uid = config != null ? config.getUid() : "";
            // Null when the URL has no xid parameter. Exceptions from building exid are printed
            // and leave exid unchanged.
            String xid = requestUri.getQueryParameter("xid");
            metrics.exid = ExidBuilder.build(requestUri.getPath(), uid, xid, String.valueOf(reqTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        logNetworkInfo("responseHeadersEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.responseHeadersEnd(call, response);
            }
        }
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        super.responseHeadersStart(call);
        responseHeadersStartNanos = System.nanoTime();

        logNetworkInfo("responseHeadersStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.responseHeadersStart(call);
            }
        }
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable final Handshake handshake) {
        super.secureConnectEnd(call, handshake);

        // Runs only for TLS connections, so secureConnect stays unset for plain HTTP.
        secureConnectEndNanos = System.nanoTime();
        long duration = secureConnectEndNanos - this.secureConnectStartNanos;
        metrics.secureConnect = formatMillis(duration);

        logNetworkInfo("secureConnectEnd");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.secureConnectEnd(call, handshake);
            }
        }
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        super.secureConnectStart(call);

        // Start stamp that secureConnectEnd subtracts to get the handshake time in
        // metrics.secureConnect.
        secureConnectStartNanos = System.nanoTime();

        logNetworkInfo("secureConnectStart");
        if (listeners != null) {
            for (CallEventListener listen : listeners) {
                if (listen == null) {
                    break;
                }
                listen.secureConnectStart(call);
            }
        }
    }
}
