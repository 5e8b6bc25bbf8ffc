/*
 * Process-wide entry point that sets up one NetworkAwareFetcher on init, caches each fetched
 * config in a ConfigHolder, and passes results on to registered ConfigListeners. The fetcher's
 * shared callback drives fast retries: while nothing is cached, each real failure triggers an
 * immediate refresh until the retry budget runs out. Callers switch polling per identity through
 * setRefreshEnabled. Polling runs while any identity wants it, or when none has said anything.
 * Switches made before init are kept in the map and applied when init runs. requestConfig does
 * nothing before init.
 */
package app.timeconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.IkLog;
import app.dns.callback.ConfigListener;
import app.dns.callback.FetchCallback;
import app.dns.callback.NetworkAwareFetcher;
import app.dns.callback.TimeConfigFetcher;
import app.dns.config.TimeConfig;
import app.timeconfig.holder.ConfigHolder;
import app.sdk.timeconfig.core.util.UrlUtils;

public class TimeConfigManager {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String TAG = "AHTimeConfigManager";
    private static final TimeConfigManager INSTANCE = new TimeConfigManager();
    @Nullable
    private ConfigHolder configHolder;
    private final CopyOnWriteArraySet<ConfigListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Fast-retry budget. getAndDecrement lets 30 retries through before the count stops being
     * positive.
     */
    private final AtomicInteger retryCount = new AtomicInteger(30);
    @Nullable
    private String baseUrl;
    @Nullable
    private TimeConfigFetcher fetcher;
    /**
     * Maps each identity to the polling state it wants. Every access synchronizes on the map
     * itself.
     */
    @GuardedBy("mEnable")
    private final Map<String, Boolean> enableMap = new HashMap<>();

    @NonNull
    public static TimeConfigManager getInstance() {
        return INSTANCE;
    }

    private boolean shouldRefresh() {
        synchronized (enableMap) {
            // An empty map means no caller has stated a preference, which counts as enabled.
            // Otherwise a single true entry is enough.
            return enableMap.isEmpty() || enableMap.containsValue(true);
        }
    }

    private void notifyError(int code, @NonNull String msg, @Nullable Throwable e) {
        for (ConfigListener listener : listeners) {
            if (listener != null) listener.onFailure(code, msg, e);
        }
    }

    private void notifyConfig(@NonNull TimeConfig config) {
        for (ConfigListener listener : listeners) {
            if (listener != null) listener.onSuccess(config);
        }
    }

    private void startAutoRefresh() {
        if (fetcher != null) {
            fetcher.startAutoRefresh();
            IkLog.logInfo(TAG, "startAutoRefresh");
        }
    }

    private void stopAutoRefresh() {
        if (fetcher != null) {
            fetcher.stopAutoRefresh();
            IkLog.logInfo(TAG, "stopAutoRefresh");
        }
    }


    /**
     * 获取缓存的TimeConfig
     */
    @Nullable
    public TimeConfig getConfig() {
        // Null before init, and after init until the first successful fetch.
        return configHolder == null ? null : configHolder.getConfig();
    }

    /**
     * 初始化
     *
     * @param context Context
     * @param baseUrl 基本服务地址
     */
    public synchronized void init(@NonNull Context context, @NonNull String baseUrl) {
        // Once a base URL is stored, any later init returns early, even with a different URL.
        if (!TextUtils.isEmpty(this.baseUrl)) return;
        // The result is only checked for emptiness. The baseUrl argument is what gets stored and
        // passed to the fetcher.
        String url = UrlUtils.setBaseUrl(baseUrl);
        if (TextUtils.isEmpty(url)) {
            IkLog.logInfo(TAG, "初始化失败, 请设置正确的baseUrl !!");
            return;
        }
        this.baseUrl = baseUrl;
        this.configHolder = new ConfigHolder();
        // The fetcher gets its callback before polling can start below, so no result arrives
        // without a handler.
        this.fetcher = new NetworkAwareFetcher(context, baseUrl);
        this.fetcher.setCallback(new FetchCallback() {
            @Override
            public void onFailure(int code, @NonNull String msg, @Nullable Throwable e) {
                // 忽略主动取消事件
                if (code == FetchCallback.CANCELED_CODE) return;
                // 判断是否快速重试
                ConfigHolder holder = configHolder;
                // Fast retry happens only while the cache is empty. For example, with the count at
                // 30, the first failure passes (30 > 0), leaves 29, and refreshes at once.
                if (holder != null && holder.getConfig() == null) {
                    TimeConfigFetcher fetcher1 = fetcher;
                    if (fetcher1 != null && fetcher1.isRunning()
                            && retryCount.getAndDecrement() > 0) {
                        IkLog.logInfo(TAG, "立即重试, 快速重试剩余次数 = " + retryCount.get());
                        // refresh drops the pending scheduled refresh and fetches again. The
                        // five-second throttle does not hold it back, because the fetcher has no
                        // cached config either.
                        fetcher1.refresh();
                    }
                }
                // Listeners hear every non-canceled failure, whether or not a retry was started.
                notifyError(code, msg, e);
            }

            @Override
            public void onSuccess(@NonNull TimeConfig config) {
                // 重置快速重试次数
                if (config.dm_error == 0) retryCount.set(0);
                // 缓存
                ConfigHolder holder = configHolder;
                // Every successful response is cached and broadcast, including ones with a nonzero
                // dm_error.
                if (holder != null) holder.setConfig(config);
                notifyConfig(config);
            }
        });
        // 分配完成, 如果没有需求禁用该TC定时刷新
        if (shouldRefresh()) startAutoRefresh();
    }

    /**
     * 是否已经初始化
     */
    public synchronized boolean isInitialized() {
        return !TextUtils.isEmpty(baseUrl);
    }

    /**
     * 设置配置监听器
     */
    public void addListener(@NonNull ConfigListener listener) {
        this.listeners.add(listener);
    }

    /**
     * 立即获取Config
     */
    public void requestConfig(@NonNull FetchCallback callback) {
        // Goes straight to the network. The result also reaches the cache and listeners through
        // the shared callback. Before init the callback is never called.
        if (this.fetcher != null) this.fetcher.requestConfig(callback);
    }

    /**
     * 移除配置监听器
     */
    public void removeListener(@NonNull ConfigListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 是否启用刷新TimeConfig轮询
     *
     * @param identity 唯一标识
     * @param enable   是否执行刷新
     */
    public void setRefreshEnabled(@NonNull String identity, boolean enable) {
        Map<String, Boolean> snapshot;
        synchronized (enableMap) {
            Boolean val = enableMap.get(identity);
            // Repeating an identity's current value returns without logging or touching polling.
            if (val != null && val == enable) return;
            IkLog.logInfo(TAG, String.format("setRefreshEnable: identity=%s, enable=%s", identity,
                    enable));
            enableMap.put(identity, enable);
            // The decision uses a copy taken under the lock, so starting or stopping the fetcher
            // happens outside it.
            snapshot = new HashMap<>(enableMap);
        }
        // The map can't be empty here, so unlike shouldRefresh only an explicit true keeps
        // polling, and all-false stops it.
        if (snapshot.containsValue(true)) {
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }
    }
}
