/*
 * Holds the DNS on/off state and the client, application and app id provider given at init, and
 * turns remote TimeConfig results into DNS settings. After initAccelerator starts
 * TimeConfigManager, each successful result flows through the callback. parseConfig first updates
 * the switch, the IPv6 preference and the leeways. The host list then goes to HttpDnsManager only
 * if that switch is on. init and setDnsEnabled start the manager only when DNS is enabled and an
 * app id is present.
 */
package app.dns.core;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;

import app.timeconfig.TimeConfigManager;
import app.dns.callback.ConfigListener;
import app.dns.config.TimeConfig;

/**
 * HttpDns 配置
 */
public class DnsConfigHelper {
    public static final String TAG = "DnsConfigHelper";
    public static final DnsConfigHelper INSTANCE = new DnsConfigHelper();

    @NonNull
    public static DnsConfigHelper getInstance() {
        return INSTANCE;
    }

    public Application application;
    public String appId;

    /**
     * The strategy listeners read this on every call event, so toggling it also affects calls
     * already in flight.
     */
    public volatile boolean dnsEnabled = true;

    /**
     * Overwritten by each successful config. When false, host lists are ignored, but the IPv6 and
     * leeway settings still apply.
     */
    public volatile boolean configEnabled = true; // 是否应用 HttpDns 配置

    public OkHttpClient okHttpClient;

    public ValueProvider appIdProvider;

    /**
     * The listener is added whoever initialized the manager (a set keeps it once); init is called
     * only until the manager reports itself initialized.
     */
    private void initAccelerator(@NonNull Application application, @NonNull String accelerateAppId) {
        TimeConfigManager.getInstance().addListener(callback);
        if (!TimeConfigManager.getInstance().isInitialized()) {
            TimeConfigManager.getInstance().init(application, accelerateAppId);
            TimeConfigManager.getInstance().setRefreshEnabled(TAG, true);
        }
    }

    
    /**
     * Null configs are ignored; otherwise the host list reaches HttpDnsManager only while
     * configEnabled is true.
     */
    private void applyHttpDnsConfig(DnsConfig param) {
        if (param == null) return;

        if (configEnabled) {
            HttpDnsManager.getInstance().applyConfig(param);
        }
    }

    /**
     * A leeway string that throws NumberFormatException is logged and leaves the current
     * IpSelector value in place.
     */
    private void parseConfig(@NonNull DnsConfig param) {
        configEnabled = param.httpdns_switch;
        DnsOptimizer.setIpv6First(param.httpdns_ipv6_first);
        try{
            long ipv6Leeway = Long.parseLong(param.httpdns_ipv6_leeway);
            IpSelector.setIpv6LeewayMs(ipv6Leeway);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        try{
            double ipv6LeewayPercent = Double.parseDouble(param.httpdns_ipv6_leeway_percent);
            IpSelector.setIpv6LeewayPercent(ipv6LeewayPercent);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public static void applyTimeConfig(DnsConfigHelper instance, DnsConfig param) {
        instance.parseConfig(param);
    }

    public static void applyStrategyConfig(DnsConfigHelper instance, DnsConfig param) {
        instance.applyHttpDnsConfig(param);
    }

    /**
     * Created when the singleton is constructed, so the same listener object is passed to
     * TimeConfigManager on every initAccelerator call.
     */
    public final ConfigListener callback = createCallback();

    private ConfigListener createCallback() {
        return new ConfigListener() {
            @Override
            public void onSuccess(@NonNull TimeConfig timeConfig) {
                // Only results with dm_error 0 are applied. parseConfig runs before
                // applyHttpDnsConfig, so the switch from this same result decides whether its
                // hosts are used.
                if (timeConfig.dm_error == 0) {
                    final DnsConfig config = DnsConfig.fromTimeConfig(timeConfig);
                    applyTimeConfig(DnsConfigHelper.this, config);

                    applyStrategyConfig(DnsConfigHelper.this, config);
                }
            }

            // Failures are ignored, and the last applied settings stay in effect.
            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
            }
        };
    }

    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    public void init(@NonNull Application application,
              OkHttpClient okHttpClient,
              ValueProvider accelerateAppIdProvider){
        this.okHttpClient = okHttpClient;
        this.application = application;
        // The app id is read here and again when DNS is switched on (setDnsEnabled), as the
        // service info may name it only later.
        this.appIdProvider = accelerateAppIdProvider;
        this.appId = accelerateAppIdProvider.get();
        if(isDnsEnabled() && !TextUtils.isEmpty(this.appId)){
            initAccelerator(this.application, this.appId);
        }
    }

    public boolean isDnsEnabled() {
        return dnsEnabled;
    }

    /**
     * The refresh switch always follows the flag. The accelerator starts only after init has
     * stored a client, an application and a provider that now gives a non-empty app id.
     */
    public void setDnsEnabled(boolean open) {
        dnsEnabled = open;
        if (appIdProvider != null) {
            appId = appIdProvider.get();
        }
        TimeConfigManager.getInstance().setRefreshEnabled(TAG, open);
        if(okHttpClient != null && open && application != null && !TextUtils.isEmpty(appId)){
            initAccelerator(this.application, this.appId);
        }
    }

}
