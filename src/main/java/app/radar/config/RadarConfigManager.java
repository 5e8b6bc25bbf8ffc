/*
 * Holds the dial-test config array that probing reads. It starts from built-in presets, is
 * replaced by the last persisted remote response, then is refreshed from the server every ten
 * minutes and whenever the uid changes. init must run before start: it sets the URL provider,
 * presets, scheduler and preferences, and start does nothing while configs is null. Each fetch
 * sends a GET with the stored ETag as If-None-Match. The answer goes to handleRefreshResponse,
 * which parses and normalizes it, persists the JSON and ETag, swaps configs and reports to the
 * listener through notifyListener.
 */
package app.radar.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import app.atom.model.AtomManager;
import app.json.Jsons;
import app.log.IkLog;
import app.network.callback.TypedResultCallback;
import app.network.model.RequestParams;
import radar.callback.RadarResultListener;
import radar.host.RadarHostProvider;
import radar.model.RadarConfigModel;
import radar.model.RadarConfigResponse;
import app.radar.config.preset.DomesticRadarConfig;
import app.radar.config.preset.OverseasRadarConfig;
import app.radar.config.preset.QaRadarConfig;
import radar.threshold.RadarConfigChecker;
import radar.threshold.RequestSequencer;
import radar.validate.HostValidator;
import net.calnovan.RadarUrlHelper;

import tech.fenmeria.network.IKNetworkManager;

/**
 * 拨测配置的管理类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RadarConfigManager {

    public static final String TAG = "RadarConfigManager";

    /**
     * 配置文件sp
     */
    public static final String SP_FILE_NAME = "LUBAN_RADAR_CONFIG_SP";
    /**
     * 拨测配置拉取的Etag sp key
     */
    public static final String SP_KEY_ETAG = "LUBAN_RADAR_CONFIG_SP_ETAG";
    /**
     * 远程拨测配置Json sp key
     */
    public static final String SP_KEY_WHOLE_CONFIG = "LUBAN_RADAR_CONFIG_SP_WHOLE_CONFIG";

    /**
     * Period of the scheduled fetch; start runs the first fetch immediately, with zero initial
     * delay.
     */
    public static final long REFRESH_INTERVAL_MINUTES = 10L;

    @NonNull
    public static final RadarConfigManager INSTANCE = new RadarConfigManager();

    /**
     * Normalizes every model before it is stored, whether preset, persisted or fetched.
     */
    @NonNull
    public final RadarConfigChecker converter = new RadarConfigChecker();

    /**
     * Published through a volatile field so other threads see each new array; a network fetch
     * replaces it with a one-element array, while the presets hold two entries (domestic,
     * overseas) or one (QA).
     */
    public volatile RadarConfigModel[] configs;

    /**
     * Set once any refresh result has been handled; onError checks it so network errors are
     * reported only until the first result.
     */
    public boolean loaded = false;

    /**
     * Guards start so the periodic task and the uid callback are registered once.
     */
    public boolean scheduled = false;

    public ScheduledExecutorService scheduler;

    /**
     * Null until init; init also uses it as the marker that the persisted config has already been
     * read.
     */
    public SharedPreferences prefs;

    /**
     * Sends every config request; its callbacks call handleRefreshResponse, which takes this
     * manager's lock.
     */
    public final RequestSequencer httpClient = new RequestSequencer(true);

    public RadarResultListener listener;

    /**
     * Set by the first init call only; providers passed to later calls are ignored.
     */
    public RadarHostProvider urlProvider;

    /**
     * Read under the lock at the start of each fetch, so turning it off stops new requests but not
     * one already sent.
     */
    public boolean refreshEnabled = true;

    /**
     * 获取单例实例
     *
     * @return 单例对象
     */
    @NonNull
    public static RadarConfigManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    private String getSavedEtag() {
        if (prefs != null) {
            return prefs.getString(SP_KEY_ETAG, null);
        } else {
            return null;
        }
    }

    private void notifyListener(boolean changed, boolean fromServer, @NonNull RadarConfigModel[] configs) {
        // Reads the listener field once so a concurrent setListener(null) between the null check
        // and the call cannot cause a NullPointerException.
        RadarResultListener notify;
        notify = this.listener;
        if (notify != null) {
            notify.onRadarResult(changed, fromServer, configs);
        }
    }

    /**
     * 处理远程拨测配置拉取的结果
     * @param isSuccess 拨测配置是否有变更
     * @param json 拨测配置json
     */
    @SuppressLint("ApplySharedPref")
    private synchronized void handleRefreshResponse(boolean isSuccess, boolean fetchByNetwork, @Nullable String json, @NonNull String traceId, @Nullable String etag) {
        // Every early return below sets loaded and reports unchanged with the current configs;
        // only the not-modified path passes fetchByNetwork as fromServer, the rest report false.
        // Example: a 304 arrives as (false, true, null, traceId, ETag) and the listener gets
        // (false, true, configs).
        RadarConfigModel config;
        RadarConfigResponse result;
        RadarConfigModel[] changed;

        // 检测是否线上没有变更, 没变更直接返回.
        if (!isSuccess) {
            loaded = true;
            IkLog.logInfo(TAG, String.format("refresh radar config: no changed, data from %s, traceId=%s, ETag=%s",
                    fetchByNetwork ? "server" : "local", traceId, etag));
            notifyListener(false, fetchByNetwork, configs);
            return;
        }

        // 解析
        if (TextUtils.isEmpty(json)) {
            loaded = true;
            IkLog.logDebug(TAG, "refresh radar config failed:  json is empty");
            notifyListener(false, false, configs);
            return;
        }
        result = Jsons.fromJsonClass(json, RadarConfigResponse.class);
        if (result == null) {
            loaded = true;
            IkLog.logDebug(TAG, "refresh radar config failed:  json parse failed, traceId = " + traceId);
            notifyListener(false, false, configs);
            return;
        }

        // error处理
        if (!result.isSuccess()) {
            loaded = true;
            IkLog.logDebug(TAG, String.format("refresh radar config failed:  errorCode=%s, errorMsg=%s, traceId=%s, ETag=%s"
                    , result.dm_error, result.error_msg, traceId, etag));
            notifyListener(false, false, configs);
            return;
        }

        // 空数据处理
        if (result.data == null) {
            loaded = true;
            IkLog.logDebug(TAG, String.format("refresh radar config failed:  cause null data, errorCode=%s, errorMsg=%s, traceId=%s, ETag=%s"
                    , result.dm_error, result.error_msg, traceId, etag));
            notifyListener(false, false, configs);
            return;
        }

        // 变更然后通知监听
        changed = configs;
        // Without a network fetch the current array is reported as is; with one, result.data is
        // normalized and wrapped in a new one-element array.
        if (fetchByNetwork) {
            config = result.data;

            config = converter.normalize(config);

            // The array is filled before it is assigned, so readers of the volatile field never
            // see an empty slot.
            changed = new RadarConfigModel[1];
            changed[0] = config;
            configs = changed;

            // 持久化
            if (prefs != null) {
                // 使用commit而不是apply, 同步写入.
                prefs.edit().putString(SP_KEY_WHOLE_CONFIG, json).commit();
                // A null ETag removes the stored key, since SharedPreferences treats a null string
                // as remove, so the next request goes out without If-None-Match.
                prefs.edit().putString(SP_KEY_ETAG, etag).commit();
            }

            // Missing sub-configs are logged as disabled.
            IkLog.logInfo(TAG, String.format(Locale.ENGLISH,
                    "refresh radar the newest config success: [%s] trace=%s, ETag=%s, enable=%s, tcp ping enable=%s, icmp ping enable=%s, http ping enable=%s, traceroute enable=%s",
                    config.dialRadarName, traceId, etag, config.enable,
                    (config.tcpPingConfigModel == null) ? false : config.tcpPingConfigModel.getOpen(),
                    (config.icmpPingConfigModel == null) ? false : config.icmpPingConfigModel.getOpen(),
                    (config.httpPingConfigModel == null) ? false : config.httpPingConfigModel.getOpen(),
                    (config.traceRouteConfigModel == null) ? false : config.traceRouteConfigModel.getOpen()));
        }

        // Reached only with parsed, successful data; reports changed even when fetchByNetwork is
        // false and configs were kept.
        loaded = true;
        notifyListener(true, fetchByNetwork, changed);
    }

    /**
     * Runs on the scheduler thread and on uid changes. The request is built under the manager's lock so
     * the two triggers do not build requests at the same time, and sent outside it: the answer's handler
     * takes this lock while the sequencer holds its own, so sending under it could deadlock.
     */
    private void fetchConfig() {
        // Declared outside the lock so the callback below can capture them after the lock is
        // released.
        final RequestParams params = new RequestParams();
        final String etag;
        synchronized (this) {
            // While disabled the call returns without a request or a listener notification; the
            // schedule keeps running and checks again next period.
            if (!refreshEnabled) {
                IkLog.logInfo(TAG, "拨测配置刷新已关闭, 本次不触发更新配置事件");
                return;
            }

            String url;

            url = buildRefreshUrl();
            // An empty host or a failed query build skips this round without notifying; the next
            // period tries again.
            if (TextUtils.isEmpty(url)) {
                IkLog.logInfo(TAG, "无法获取拨测配置拉取地址, 本次不触发更新配置事件");
                return;
            }
            params.reqUrl = url;

            // 默认GET
            params.reqType = IKNetworkManager.REQ_TYPE.GET;

            // IF-None-Match
            etag = getSavedEtag();
            // The header is sent only when an ETag was stored; before the first persisted response
            // every request is unconditional.
            if (!TextUtils.isEmpty(etag)) {
                params.headers = new HashMap<>();
                params.headers.put("If-None-Match", etag);
            }

            IkLog.logInfo(TAG, String.format("开始请求拨测配置, url=%s, ETag=%s", url, etag));
        }

        // 请求, 只关注成功和状态码304
        httpClient.request(params, new TypedResultCallback<String>() {
            @Override
            public void onError(int errorCode, @NonNull String error, @Nullable Throwable e) {
                IkLog.logWarn(TAG, String.format(Locale.ENGLISH, "refresh config failed: code=%d, msg=%s, e=%s",
                        errorCode, error, e));
                // Reports only before the first handled result, so if the device is offline at
                // startup the listener gets (false, false, configs) once and later errors are only
                // logged; handleRefreshResponse is synchronized too, and the lock is reentrant.
                synchronized (RadarConfigManager.this) {
                    if (!isLoaded()) {
                        handleRefreshResponse(false, false, null, "", etag);
                    }
                }
            }

            @Override
            public void onSuccess(@NonNull String traceId, int statusCode, @NonNull Headers headers, @NonNull String resultJson) {
                // The response ETag is passed along on both paths but stored only when a full body
                // is persisted.
                final String newTag = headers.get("ETag");
                // Every success status other than 304 is parsed as a full response body.
                if (statusCode == 304) {
                    handleRefreshResponse(false, true, null, traceId, newTag);
                } else {
                    handleRefreshResponse(true, true, resultJson, traceId, newTag);
                }
            }
        });
    }

    @NonNull
    private String buildRefreshUrl() {
        // Returns an empty string rather than null for a missing host or a null result from the
        // query builder, since the caller only tests emptiness.
        String host, finalUrl;
        host = urlProvider.getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        //添加公参
        finalUrl = RadarUrlHelper.appendQueryParams(host, AtomManager.getInstance().getConfig().getCommonParams());
        return (finalUrl != null) ? finalUrl : "";
    }

    /**
     * 获取拨测配置
     * @return 拨测配置, 未初始化时为null
     */
    @Nullable
    public RadarConfigModel[] getConfigs() {
        // Null until init installs the presets; a refresh may swap the array at any time, so read
        // it once and keep the reference.
        return configs;
    }

    /**
     * 拨测配置拉取结果是否已经处理过
     * @return  当已处理过一次配置拉取结果时为true
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Each part is set up only on the first call that finds it missing: provider and presets, then
     * scheduler, then preferences with the persisted config; arguments for parts already set are
     * ignored.
     */
    public void init(@NonNull Context context, @Nullable ScheduledExecutorService scheduler,
                     @NonNull RadarHostProvider urlProvider) {
        // 设置默认预置配置
        if (this.urlProvider == null) {
            this.urlProvider = urlProvider;
            // A valid host installs the domestic and overseas presets; otherwise only the QA
            // preset.
            HostValidator validator = new HostValidator(this.urlProvider);
            //通过域名合法性来决定 DOMESTIC and OVERSEAS or QA
            if (validator.isValid()) {
                configs = new RadarConfigModel[2];
                configs[0] = converter.normalize(new DomesticRadarConfig());
                configs[1] = converter.normalize(new OverseasRadarConfig());
            } else {
                configs = new RadarConfigModel[1];
                configs[0] = converter.normalize(new QaRadarConfig());
            }
        }
        if (this.scheduler == null) {
            this.scheduler = scheduler;
        }

        // 上一次远程配置的加载
        if (prefs == null) {
            // Reads the last persisted response; an empty, unparsable or failed one leaves the
            // presets in place and returns before anything is notified.
            prefs = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            String json = prefs.getString(SP_KEY_WHOLE_CONFIG, null);
            RadarConfigResponse result;
            RadarConfigModel data;
            RadarConfigModel[] changed;
            if (TextUtils.isEmpty(json)) {
                return;
            }

            result = Jsons.fromJsonClass(json, RadarConfigResponse.class);
            if ((result == null) || !result.isSuccess()) {
                return;
            }

            if (result.data != null) {
                data = converter.normalize(result.data);
                changed = new RadarConfigModel[1];
                changed[0] = data;
                this.configs = changed;

                // Reported as unchanged and not from the server; a listener set after init misses
                // this call.
                notifyListener(false, false, changed);
            }
        }
    }

    /**
     * Requires init first, since it returns while configs is null; starts a fixed-rate fetch every
     * REFRESH_INTERVAL_MINUTES with no initial delay and registers a uid listener that fetches on
     * each change.
     */
    public void start() {
        if (configs == null) { return; }
        if (scheduled) { return; }
        scheduled = true;

        // Uses the scheduler from init, or creates a single-thread one and keeps it so later calls
        // see the same pool.
        ScheduledExecutorService realPool = this.scheduler;
        if (realPool == null) {
            realPool = Executors.newSingleThreadScheduledExecutor();
        }
        if (this.scheduler == null) {
            this.scheduler = realPool;
        }

        //定时请求拨测配置
        realPool.scheduleAtFixedRate(this::fetchConfig, 0L, REFRESH_INTERVAL_MINUTES, TimeUnit.MINUTES);
        //uid发生变更的情况执行刷新
        AtomManager.getInstance().addCallback(new AtomManager.IdListener() {
            // oaid and smid events trigger no refresh.
            @Override
            public void onOaid(@NonNull String oaid) {

            }

            @Override
            public void onUidChanged(@Nullable String currUid) {
                // Runs on the callback's thread, possibly alongside a scheduled fetch; the lock in
                // fetchConfig keeps their request building apart.
                fetchConfig();
            }

            @Override
            public void onSmid(@NonNull String smid) {

            }
        });
    }

    /**
     * A null listener turns off notifications, since notifyListener skips it.
     */
    public void setListener(@Nullable RadarResultListener listener) {
        this.listener = listener;
    }

    /**
     * 是否允许刷新拨测配置, 关闭后定时刷新和uid变更触发的刷新都不会请求配置.
     */
    public void setRefreshEnabled(boolean yesOrNo) {
        // Checked at the start of each fetch; results of a request already sent are still handled.
        this.refreshEnabled = yesOrNo;
    }

}
