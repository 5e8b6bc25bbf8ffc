/*
 * Wires DNS optimization into an OkHttp client. createClient puts the core resolver and the
 * network-quality event listener factory on the caller's builder. It then hands the built client,
 * the application and the app id provider to DnsConfigHelper, and turns on the optimized failure
 * strategy. setEnable and setStrategy only forward to the DnsConfigHelper and DnsStrategyHelper
 * singletons, so all state lives there.
 */
package app.dns;

import android.app.Application;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

import app.dns.core.DnsConfigHelper;
import app.dns.core.DnsStrategyHelper;
import app.dns.core.HttpDnsManager;
import app.dns.core.ValueProvider;
import app.log.IkLog;
import app.net.quality.NetworkQualityListener;

/**
 * 一个 DNS 优化器，另一个 DNS 延迟优化
 */
public class DnsOptimizer {

    public static void setEnable(boolean enable) {
        DnsConfigHelper.getInstance().setDnsEnabled(enable);
    }

    public static void setStrategy(int strategy){
        DnsStrategyHelper.getInstance().setStrategy(strategy);
    }

    /**
     * Builds the client with app.dns.core.DnsOptimizer and the network quality event listener, registers it
     * with DnsConfigHelper, then switches to the optimized strategy.
     */
    public static OkHttpClient createClient(@NonNull Application application,
                                            @NonNull OkHttpClient.Builder builder,
                                            @NonNull ValueProvider accelerateAppIdProvider) {
        // Lets the quality listener ask whether a host and IP pair is the preferred address
        // HttpDnsManager has cached.
        NetworkQualityListener.setDnsChecker((host, ip) -> HttpDnsManager.getInstance().isPreferredIp(host, ip));
        final OkHttpClient m_DnsClient = builder.dns(new app.dns.core.DnsOptimizer())
                .eventListenerFactory(NetworkQualityListener.FACTORY)
                .build();

        DnsConfigHelper.getInstance().init(application, m_DnsClient, accelerateAppIdProvider);
        setStrategy(DnsStrategyHelper.STRATEGY_OPTIMIZED);
        IkLog.logInfo("DnsOptimize","init");
        return m_DnsClient;
    }
}
