/*
 * Fetches TimeConfig over HTTP and, once started, keeps fetching it again through a Handler on the
 * worker thread. refresh goes through fetchConfig, which answers from the last config in three
 * cases: a request was made under five seconds ago, the app is in the background, or a request is
 * already in flight. Otherwise requestConfig issues a GET and stores the result. Each outcome of
 * refresh schedules the next refresh after the refresh interval, which a server value can replace.
 * The callback given to setCallback sees only real network outcomes, while per-call callbacks also
 * see cached and canceled answers.
 */
package app.dns.callback;

import android.os.Handler;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import okhttp3.Headers;

import app.atom.model.AtomManager;
import app.lifecycle.AppStateMonitor;
import app.log.IkLog;
import app.network.callback.ResultCallback;
import app.network.model.RequestParams;
import app.core.thread.executor.ThreadHolder;
import app.dns.config.TimeConfig;
import app.sdk.timeconfig.core.util.UrlUtils;

import tech.fenmeria.network.IKNetworkManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TimeConfigFetcher {

    private static final String TAG = "AHTimeConfigFetcher";
    private static final long DEFAULT_REFRESH_INTERVAL = 2 * 60 * 1000L;
    private static final long MIN_REQUEST_INTERVAL = 5 * 1000L;
    private final Handler handler;
    private final String baseUrl;
    /**
     * Zero or less means unset. resolveRefreshInterval then falls back to the default of 2 * 60 *
     * 1000 = 120000 ms.
     */
    private long refreshInterval = -1L;
    private long lastRequestTime = 0;
    private FetchCallback callback;
    @GuardedBy("this")
    private boolean running = false;
    /**
     * Set while a request is in flight, so fetchConfig answers overlapping calls without issuing a
     * second request. Both outcomes clear it.
     */
    private volatile boolean requesting = false;
    private TimeConfig config;

    public TimeConfigFetcher(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        // All delayed refreshes run on the shared worker thread's looper, whatever thread called
        // refresh.
        handler = new Handler(ThreadHolder.WORKER_THREAD.get().getLooper());
    }

    private long resolveRefreshInterval() {
        return refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL;
    }

    public void refresh() {
        // Clears any pending refresh first, so at most one scheduled refresh is queued from this
        // call.
        handler.removeCallbacksAndMessages(null);
        synchronized (this) {
            if (!running) {
                // While not running, no fetch happens. The check is simply queued again after the
                // interval.
                handler.postDelayed(this::refresh, resolveRefreshInterval());
                return;
            }
        }
        // Success and failure both schedule the next refresh, so polling continues after errors
        // and after cached or canceled answers.
        fetchConfig(new FetchCallback() {
            @Override
            public void onFailure(int code, @NonNull String msg, @Nullable Throwable e) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(TimeConfigFetcher.this::refresh, resolveRefreshInterval());
            }

            @Override
            public void onSuccess(@NonNull TimeConfig config) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(TimeConfigFetcher.this::refresh, resolveRefreshInterval());
            }
        });
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Always goes to the network, skipping the checks in fetchConfig. The URL is built by UrlUtils
     * from baseUrl and the atom's URL parameters.
     */
    public void requestConfig(@NonNull FetchCallback requestCallback) {
        RequestParams params = new RequestParams();
        params.reqUrl = UrlUtils.makeUrl(baseUrl, AtomManager.getInstance().getAtom().getUrlParams());
        params.reqType = IKNetworkManager.REQ_TYPE.GET;
        IKNetworkManager.getInstance().request(params, new ResultCallback<TimeConfig>() {
            @Override
            public void onError(int code, @NonNull String msg, @Nullable Throwable e) {
                IkLog.logInfo(TAG, String.format("TimeConfig更新失败, code = %s, msg = " +
                        "%s, e = %s", code, msg, e));
                requestCallback.onFailure(code, msg, e);
                // The per-call callback runs first, so fetchConfig has already cleared requesting.
                // A retry started from the shared callback is therefore not refused as an
                // overlapping request.
                CallbackDispatcher.dispatchFailure(callback, code, msg, e);
            }

            @Override
            public void onSuccess(@NonNull String url, @NonNull Headers headers, @NonNull TimeConfig config) {
                TimeConfigFetcher.this.config = config;
                int interval = config.httpdns_refresh_timeout;
                // A server value in seconds replaces the interval only when it is positive and
                // dm_error is 0. For example, 60 becomes 60000 ms.
                if (interval > 0 && config.dm_error == 0) {
                    setRefreshInterval(interval * 1000L);
                }
                requestCallback.onSuccess(config);
                CallbackDispatcher.dispatchSuccess(callback, config);
            }
        });
    }

    public void fetchConfig(@NonNull FetchCallback resultCallback) {
        long now = System.currentTimeMillis();
        TimeConfig tc = config;
        // Throttle: within 5000 ms of the last request the cached config is returned. Without a
        // cache, the call falls through to the other checks.
        if (now - lastRequestTime < MIN_REQUEST_INTERVAL && tc != null) {
            // 限制请求频率处理(最小间隔时间)
            resultCallback.onSuccess(tc);
            return;
        }
        // In the background no request is made. The cache is returned, or a CANCELED_CODE failure
        // if there is no cache.
        if (AppStateMonitor.getInstance().isBackground()) {
            // 限制后台请求处理
            if (tc != null) {
                resultCallback.onSuccess(tc);
            } else {
                resultCallback.onFailure(FetchCallback.CANCELED_CODE, "background request is limited, so " +
                        "cancel this request", null);
            }
            return;
        }
        if (requesting) {
            // 防止重复请求处理(非线程安全场景)
            if (tc != null) {
                resultCallback.onSuccess(tc);
            } else {
                resultCallback.onFailure(FetchCallback.CANCELED_CODE, "other request calling, so cancel " +
                        "this request", null);
            }
            return;
        }
        // Both fields are set before the request starts, so calls that arrive meanwhile hit the
        // checks above. lastRequestTime is recorded even if the request later fails.
        requesting = true;
        lastRequestTime = now;
        requestConfig(new FetchCallback() {
            @Override
            public void onFailure(int code, @NonNull String msg, @Nullable Throwable e) {
                requesting = false;
                resultCallback.onFailure(code, msg, e);
            }

            @Override
            public void onSuccess(@NonNull TimeConfig config) {
                requesting = false;
                resultCallback.onSuccess(config);
            }
        });
    }

    public void setCallback(@NonNull FetchCallback callback) {
        this.callback = callback;
    }

    public void setRefreshInterval(long interval) {
        this.refreshInterval = interval;
    }

    /**
     * running is set before refresh, so the first call fetches at once instead of only
     * rescheduling.
     */
    public synchronized void startAutoRefresh() {
        this.running = true;
        refresh();
    }

    /**
     * Removes pending refreshes. A request already in flight is not cancelled and still reports to
     * its callbacks.
     */
    public synchronized void stopAutoRefresh() {
        this.running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
