/*
 * Builds one Cronet engine with HTTP/2 and QUIC enabled and attaches a listener that turns each
 * finished request's Cronet timings into a NetworkMetrics record of string fields. Each record is
 * passed to the NetworkQualityMonitor singleton unless its path is /log/upload. getCronetEngine
 * and initCronet both synchronize on the instance, so the null check and the build cannot
 * interleave. The listener runs on the cached thread pool held in executor. Durations are end
 * minus start in milliseconds, and "0" is used when either time is missing.
 */
package app.cronet;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

import app.net.quality2.NetworkMetrics;
import app.net.quality2.NetworkQualityMonitor;
import app.proxy.ProxyDetector;

public class CronetHelper {
    public static final CronetHelper INSTANCE = new CronetHelper();
    public static final String TAG = CronetHelper.class.getSimpleName();
    /**
     * Passed to the request-finished listener, so metric extraction runs on these pool threads.
     */
    public Executor executor = Executors.newCachedThreadPool();
    /**
     * Volatile so that other threads see the built engine; it is only written inside the
     * synchronized initCronet.
     */
    public volatile ExperimentalCronetEngine cronetEngine;

    public static CronetHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Obtains the process Application by calling the static ActivityThread.currentApplication
     * through reflection. If any reflective step throws, the exception is only printed and null is
     * returned.
     */
    private Application currentApplication() {
        Application application = null;
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            application = (Application) currentApplication.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * 获取Cronet引擎，未初始化时先用当前Application初始化
     */
    public synchronized ExperimentalCronetEngine getCronetEngine() {
        // The first call builds the engine and later calls return the same instance; an explicit
        // initCronet call replaces it.
        if (cronetEngine == null) {
            initCronet(currentApplication());
        }
        return cronetEngine;
    }

    /**
     * Each call builds a new engine, overwrites cronetEngine and registers a new listener on that
     * engine only.
     */
    public synchronized void initCronet(Context context) {
        ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(context);

        // The HTTP cache is disabled; the size argument is 102400 bytes.
        builder.enableHttpCache(ExperimentalCronetEngine.Builder.HTTP_CACHE_DISABLED, 100 * 1024);
        builder.enableHttp2(true)
                .enableQuic(true)
                .addQuicHint("quic-endpoint.example", 443, 443);
        cronetEngine = builder.build();

        // 请求监控器
        cronetEngine.addRequestFinishedListener(new RequestFinishedInfo.Listener(executor) {
            @Override
            public void onRequestFinished(RequestFinishedInfo info) {
                if (info == null) {
                    Log.e(TAG, "RequestFinishedInfo == null");
                    return;
                }
                try {
                    RequestFinishedInfo.Metrics metrics = info.getMetrics();
                    if (metrics != null) {
                        NetworkMetrics metrics1 = new NetworkMetrics();
                        // Wall-clock start of the request in epoch milliseconds, or "0" when
                        // Cronet gives no start time.
                        metrics1.fetchStart = timestampMillis(metrics.getRequestStart());

                        Uri uri = Uri.parse(info.getUrl());
                        if (uri != null) {
                            metrics1.reqHost = uri.getHost();
                            metrics1.reqPath = uri.getPath();
                            metrics1.reqScheme = uri.getScheme();
                            // reqMethod, ip, the TLS and certificate fields and exid are set to
                            // empty strings, and dnsOptimize is set to a fixed "-1".
                            metrics1.reqMethod = "";
                        }
                        // Time from request start to DNS start; for example, a start at 1000 ms
                        // and DNS at 1012 ms give "12". A request with no DNS phase gets "0".
                        metrics1.task = durationMillis(metrics.getRequestStart(), metrics.getDnsStart());
                        metrics1.dns = durationMillis(metrics.getDnsStart(), metrics.getDnsEnd());
                        metrics1.conReused = metrics.getSocketReused() ? "1" : "0";
                        metrics1.connect = durationMillis(metrics.getConnectStart(), metrics.getConnectEnd());
                        metrics1.secureConnect = durationMillis(metrics.getSslStart(), metrics.getSslEnd());

                        UrlResponseInfo responseInfo = info.getResponseInfo();
                        if (responseInfo != null) {
                            metrics1.netProtocolName = responseInfo.getNegotiatedProtocol();
                            metrics1.reqProxy = responseInfo.getProxyServer();
                            // HTTP status code as text, or "-1" when the request produced no
                            // response info.
                            metrics1.respCode = String.valueOf(responseInfo.getHttpStatusCode());
                        } else {
                            metrics1.respCode = "-1";
                        }
                        metrics1.ip = "";
                        metrics1.dnsOptimize = "-1";
                        metrics1.sysProxy = ProxyDetector.getSystemProxyNames();

                        metrics1.tlsProtocolVersion = "";
                        metrics1.peerCertIssuer = "";
                        metrics1.peerCertSubject = "";

                        // Time from the end of connection setup to the start of sending.
                        metrics1.block = durationMillis(metrics.getConnectEnd(), metrics.getSendingStart());
                        // getTotalTimeMs returns a Long; if it is null, String.valueOf(Object)
                        // yields the text "null". The same applies to the byte counts below.
                        metrics1.cost = String.valueOf(metrics.getTotalTimeMs());//请求总时长

                        metrics1.totalBytesSent = String.valueOf(metrics.getSentByteCount());
                        metrics1.totalBytesReceived = String.valueOf(metrics.getReceivedByteCount());
                        metrics1.reqTime = timestampMillis(metrics.getSendingStart());
                        metrics1.respTime = timestampMillis(metrics.getResponseStart());
                        // respSize repeats the received byte count used for totalBytesReceived.
                        metrics1.respSize = String.valueOf(metrics.getReceivedByteCount());
                        metrics1.exid = "";

                        // Time from the end of sending to the end of the request, which covers
                        // waiting for and reading the response.
                        metrics1.resCost = durationMillis(metrics.getSendingEnd(), metrics.getRequestEnd());

                        Log.e(TAG, metrics1.toString());
                        // A request whose path is exactly /log/upload is logged but not recorded;
                        // TextUtils.equals also accepts a null path.
                        if (!TextUtils.equals(metrics1.reqPath, "/log/upload")) {
                            NetworkQualityMonitor.getInstance().addRecord(metrics1);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * For example, a start of 1500 and an end of 1620 give "120". A missing time gives "0", which
     * cannot be told apart from a real zero duration.
     */
    private String durationMillis(Date start, Date end) {
        if (start != null && end != null) {
            long startMillis = start.getTime();
            long endMillis = end.getTime();
            long duration = endMillis - startMillis;
            return String.valueOf(duration);
        } else {
            return "0";
        }
    }

    private String timestampMillis(Date date) {
        return date == null ? "0" : String.valueOf(date.getTime());
    }
}
