/*
 * Serves one config URL's service entries from a ServiceInfoCache and schedules its refreshes.
 * create loads the cache from disk, then attaches a RefreshStrategy that is started with this
 * provider as its task; that strategy calls requestRefresh, which forwards to the cache. Lookups
 * are plain pass-throughs to the cache.
 */
package app.serviceinfo;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.refresh.RefreshStrategy;
import app.refresh.RefreshTask;

/**
 * 配置
 * 1. 获取一个服务的所有配置
 * 2. 定时更新配置
 *
 * 限制:
 * 1. 只支持 v2 版配置
 * 2. 只支持从本地和网络初始化
 *
 */
public class ServiceInfoProvider implements RefreshTask {
    public final ServiceInfoCache cache;
    public RefreshStrategy listener;

    public ServiceInfoProvider(@NonNull ServiceInfoCache cache) {
        this.cache = cache;
    }

    @NonNull
    public static ServiceInfoProvider create(@NonNull String configUrl, @Nullable RefreshStrategy listener) {
        ServiceInfoAssert.assertPreConditionFlag(
                ServiceInfoUrls.isValidConfigUrl(configUrl),
                "Got a invalid config."
        );

        ServiceInfoCache cache = ServiceInfoCache.create(configUrl);
        ServiceInfoProvider provider = new ServiceInfoProvider(cache);
        provider.setListener(listener);
        return provider;
    }

    @Override
    @AnyThread
    public void requestRefresh(@Nullable RefreshCallback callback) {
        cache.refresh(callback);
    }

    @AnyThread
    @NonNull
    public String getKeyByUrl(@NonNull String originUrl) {
        return cache.getKeyByUrl(originUrl);
    }

    @AnyThread
    @NonNull
    public String getUrl(@NonNull String key) {
        return cache.getUrl(key);
    }

    /**
     * Stops any strategy already running, so only one drives refreshes. A null argument is
     * replaced with HandlerRefreshStrategy, and the new strategy starts at once, before create
     * returns the provider.
     */
    public void setListener(@Nullable RefreshStrategy refreshStrategy) {
        if (listener != null) {
            listener.stop();
        }

        if (refreshStrategy == null) {
            refreshStrategy = new RefreshStrategy.HandlerRefreshStrategy();
        }

        listener = refreshStrategy;
        refreshStrategy.start(this);

    }

    /**
     * Stops only the refresh strategy; the cache stays readable afterwards.
     */
    public void stop() {
        if (listener != null) {
            listener.stop();
        }
    }
}
