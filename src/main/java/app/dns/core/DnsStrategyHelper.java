/*
 * Chooses how call failures feed back into the preferred-IP caches. Under STRATEGY_OPTIMIZED, a
 * CallEventListener factory is registered with NetworkQualityListener, and each call gets its own
 * listener that records the IP it connected to or failed on. If the call then fails with a timeout
 * or ConnectException while that IP is the cached preferred one, the listener drops the IP from
 * HttpDnsManager and stops reuse of pooled connections to it. STRATEGY_DEFAULT registers nothing.
 * setStrategy removes the old strategy's listener before applying the new one, and all other
 * events go unchanged to EventNotifier.
 */
package app.dns.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.Deque;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;

import app.net.quality.NetworkQualityListener;
import app.net.callback.CallEventListener;
import app.net.callback.EventNotifier;

public class DnsStrategyHelper {

    /** 默认策略 */
    public static final int STRATEGY_DEFAULT = 1;
    /** 优化策略 */
    public static final int STRATEGY_OPTIMIZED = 2;

    public static final String TAG = "DnsStrategyHelper";

    public static DnsStrategyHelper getInstance() {
        return INSTANCE;
    }

    public static final DnsStrategyHelper INSTANCE = new DnsStrategyHelper();

    /**
     * Starts at 0, which matches neither constant, so the first setStrategy call always applies
     * and its removeListener step does nothing. Volatile because the per-call listeners read it
     * from the threads running calls.
     */
    public volatile int strategy;

    /**
     * The factory currently registered with NetworkQualityListener; non-null only while
     * STRATEGY_OPTIMIZED is applied.
     */
    public CallEventListener.Factory listener;

    /**
     * STRATEGY_DEFAULT adds nothing. STRATEGY_OPTIMIZED builds a fresh factory and registers it,
     * so applying it twice without removeListener would register two factories; setStrategy's
     * equality check prevents that.
     */
    private void applyStrategy(int strategy){
        switch (strategy){
            case STRATEGY_DEFAULT:
                break;
            case STRATEGY_OPTIMIZED:
                listener = new CallEventListener.Factory() {
                    @Override
                    public CallEventListener create(Call call) {
                        return new CallEventListener() {
                            // Last IP this call connected to or failed to connect to, set by
                            // whichever of connectionAcquired or connectFailed ran last, and read
                            // by callFailed. Stays null if the call fails before either event.
                            public String currentIp;

                            @Nullable
                            private String addressToIp(InetSocketAddress address) {
                                if (address != null && address.getAddress() != null) {
                                    return address.getAddress().getHostAddress();
                                }
                                return null;
                            }

                            @Nullable
                            private String connectionToIp(Connection connection) {
                                Route route = connection.route();
                                if (route != null) {
                                    return addressToIp(route.socketAddress());
                                }
                                return null;
                            }

                            @Nullable
                            private String callToHost(Call call) {
                                if (call != null && call.request() != null && call.request().url() != null) {
                                    return call.request().url().host();
                                }
                                return null;
                            }

                            /**
                             * 通过反射把连接池中连到该 ip 的连接标记为不再创建新流，失败时清空连接池
                             */
                            private void closeConnectionsTo(String ip) {
                                // Without the client stored by DnsConfigHelper.init there is no
                                // pool to touch, so nothing happens.
                                OkHttpClient client = DnsConfigHelper.getInstance().getClient();
                                if (client == null) {
                                    return;
                                }
                                ConnectionPool connectionPool = client.connectionPool();
                                if (connectionPool == null) {
                                    return;
                                }

                                try {
                                    // Reads the pool's private connections deque by reflection. If
                                    // the field is missing or has another shape, the catch below
                                    // evicts the idle connections instead.
                                    Field field = connectionPool.getClass().getDeclaredField("connections");
                                    field.setAccessible(true);
                                    Deque<RealConnection> connections = (Deque<RealConnection>) field.get(connectionPool);
                                    // Walks the deque while holding the pool's monitor, and skips
                                    // connections whose route yields no IP.
                                    synchronized (connectionPool) {
                                    for (RealConnection connection : connections) {
                                        if (connection == null) {
                                            continue;
                                        }
                                        String currentIp = connectionToIp(connection);
                                        if (currentIp == null) {
                                            continue;
                                        }
                                        if (currentIp.equals(ip)) {
                                            // Setting noNewStreams lets exchanges already running
                                            // on the connection finish but stops new ones from
                                            // reusing it, so later calls open fresh connections.
                                            Field field1 = connection.getClass().getDeclaredField("noNewStreams");
                                            field1.setAccessible(true);
                                            field1.set(connection, true);
                                        }
                                    }
                                    }
                                } catch (Throwable t) {
                                    // Any reflection failure falls back to evicting all idle
                                    // connections. That also removes the matching ones, but loses
                                    // reuse for every host.
                                    connectionPool.evictAll();
                                    t.printStackTrace();
                                }

                            }

                            @Override
                            public void connectionAcquired(Call call, Connection connection) {
                                // Like each strategy-specific event here, this does nothing once
                                // DNS is disabled or the strategy changes, even in a listener
                                // created before the change.
                                if (!DnsConfigHelper.getInstance().isDnsEnabled() ||
                                        getStrategy() != STRATEGY_OPTIMIZED) return;
                                currentIp = connectionToIp(connection);
                            }

                            @Override
                            public void callFailed(Call call, IOException ioe) {
                                if (!DnsConfigHelper.getInstance().isDnsEnabled()
                                        || getStrategy() != STRATEGY_OPTIMIZED) return;
                                if (ioe instanceof SocketTimeoutException || ioe instanceof ConnectException) {
                                    String host = callToHost(call);
                                    if (HttpDnsManager.getInstance().isPreferredIp(host, currentIp)) {
                                        HttpDnsManager.getInstance().removeIp(host, currentIp);
                                        closeConnectionsTo(currentIp);
                                    }
                                }
                            }

                            @Override
                            public void connectFailed(Call call, InetSocketAddress socketAddress, @Nullable Proxy proxy,
                                                      @Nullable Protocol protocol, @Nullable IOException ioe) {
                                if (!DnsConfigHelper.getInstance().isDnsEnabled()
                                        || getStrategy() != STRATEGY_OPTIMIZED) return;
                                // Overwrites any earlier IP, so callFailed acts on the address
                                // that failed most recently.
                                currentIp = addressToIp(socketAddress);
                            }

                            @Override
                            public void dnsStart(@NonNull Call call, @NonNull String domainName) {
                                // This and the following callbacks run regardless of strategy or
                                // DNS state, and only pass this listener and their arguments to
                                // EventNotifier.
                                EventNotifier.dnsStart(this, call, domainName);
                            }

                            @Override
                            public void requestBodyStart(@NonNull Call call) {
                                EventNotifier.requestBodyStart(this, call);
                            }

                            @Override
                            public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
                                EventNotifier.requestHeadersEnd(this, call, request);
                            }

                            @Override
                            public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
                                EventNotifier.connectStart(this, call, inetSocketAddress, proxy);
                            }

                            @Override
                            public void responseBodyEnd(@NonNull Call call, long byteCount) {
                                EventNotifier.responseBodyEnd(this, call, byteCount);
                            }

                            @Override
                            public void callEnd(@NonNull Call call) {
                                EventNotifier.callEnd(this, call);
                            }

                            @Override
                            public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
                                EventNotifier.responseHeadersEnd(this, call, response);
                            }

                            @Override
                            public void responseBodyStart(@NonNull Call call) {
                                EventNotifier.responseBodyStart(this, call);
                            }

                            @Override
                            public void secureConnectStart(@NonNull Call call) {
                                EventNotifier.secureConnectStart(this, call);
                            }

                            @Override
                            public void responseHeadersStart(@NonNull Call call) {
                                EventNotifier.responseHeadersStart(this, call);
                            }

                            @Override
                            public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                                                   @Nullable Protocol protocol) {
                                EventNotifier.connectEnd(this, call, inetSocketAddress, proxy, protocol);
                            }

                            @Override
                            public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
                                EventNotifier.connectionReleased(this, call, connection);
                            }

                            @Override
                            public void dnsEnd(@NonNull Call call, @NonNull String domainName, @Nullable List<InetAddress> inetAddressList) {
                                EventNotifier.dnsEnd(this, call, domainName, inetAddressList);
                            }

                            @Override
                            public void callStart(@NonNull Call call) {
                                EventNotifier.callStart(this, call);
                            }

                            @Override
                            public void requestBodyEnd(@NonNull Call call, long byteCount) {
                                EventNotifier.requestBodyEnd(this, call, byteCount);
                            }

                            @Override
                            public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
                                EventNotifier.secureConnectEnd(this, call, handshake);
                            }

                            @Override
                            public void requestHeadersStart(@NonNull Call call) {
                                EventNotifier.requestHeadersStart(this, call);
                            }

                        };
                    }
                };
                // The factory is kept in listener so removeListener can unregister this exact
                // instance.
                NetworkQualityListener.addListener(listener);
        }
    }

    /**
     * Undoes applyStrategy for the given strategy: only STRATEGY_OPTIMIZED has a factory to
     * unregister and clear.
     */
    private void removeListener(int strategy){

        switch (strategy){
            case STRATEGY_DEFAULT:
                break;
            case STRATEGY_OPTIMIZED:
                NetworkQualityListener.removeListener(listener);
                listener = null;
        }
    }

    private int getStrategy(){
        return strategy;
    }

    /**
     * Unknown values are logged and ignored, and the current strategy stays. Repeating the current
     * value returns early, so the optimized factory is never registered twice. Example: setting 2
     * then 1 unregisters the optimized factory and leaves none; setting 1 then 2 registers one.
     */
    public void setStrategy(int strategy){
        if (!isValidStrategy(strategy)) {
            Log.e(TAG, "no such strategy, your strategy: " + strategy);
            return;
        }

        if (this.strategy == strategy) {
            return;
        }

        removeListener(this.strategy);
        this.strategy = strategy;
        applyStrategy(this.strategy);
    }

    private boolean isValidStrategy(int strategy){
        return strategy == STRATEGY_OPTIMIZED || strategy == STRATEGY_DEFAULT;
    }
}
