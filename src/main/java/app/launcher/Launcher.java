/*
 * Brings the SDK up in two phases, and each runs only once behind an atomic flag. init stores the
 * context and sets up each module with its output off. startSdk then switches network, logs and
 * log upload on, and starts log fetch, diagnosis upload, the radar and notification channels.
 * setAuthStatus flips the same switches at any time, and the remaining setters pass user ids and
 * extra fields to the log upload config.
 */
package app.launcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.launcher.config.LauncherConfig;
import app.launcher.locale.LocaleUtils;
import app.launcher.log.LogManager;
import app.launcher.logupload.LogBridge;
import app.launcher.logupload.LogFetchConfig;
import app.logupload.LogUploadManager;
import diagnosis.upload.DiagnosisUploader;
import app.launcher.network.NetworkClients;
import app.launcher.stats.StatsInitializer;
import app.notification.NotificationChannelSetup;
import app.log.IkLog;
import app.net.monitor.SolmeVanManager;
import app.env.EnvironmentFacade;
import app.push2.ItemListBuilder;
import app.upload2.UploadAppConfig;
import app.upload2.UploadConfigHolder;
import tech.fenmeria.radar.LuBanRadar;
import java.util.function.Supplier;

/**
 * 项目对外入口
 */
public class Launcher{

    public static final Launcher INSTANCE = new Launcher();

    /**
     * compareAndSet lets only the first caller of init or startSdk go on, even across threads.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicBoolean started = new AtomicBoolean(false);

    public Context context;

    public static final String TAG = "LuBanLauncher";

    @NonNull
    public static Launcher getInstance() {
        return INSTANCE;
    }

    /**
     * 启动SDK，只生效一次
     */
    @MainThread
    public void startSdk(@NonNull ItemListBuilder itemListBuilder) {
        if (!started.compareAndSet(false, true)) {
            return;
        }

        // init must have run first, because it is the only place the context is stored.
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException("You must call this method after initBeforeAppCreated method called !!");
        }

        //初始化智能设备Id和OAID
        LocaleUtils.refreshConfig();
        //激活网络模块
        NetworkClients.enableNetwork();
        //激活日志模块
        LogManager.enableLogs();
        //激活Log上报模块
        LogBridge.enableLogs();
        //日志拉取：服务端下发的日志上传任务（状态查询、诊断推送）
        LogFetchConfig logFetchConfig = new LogFetchConfig(context);
        // initialize rejects empty URLs: the fetch starts once the service info names them
        if (!TextUtils.isEmpty(logFetchConfig.getStatusQueryUrl()) && !TextUtils.isEmpty(logFetchConfig.getResultUpdateUrl())) {
            LogUploadManager.getInstance().initialize(logFetchConfig);
        }
        DiagnosisUploader.register();
        //网络拨测：拉取拨测配置并按配置执行
        LuBanRadar.getInstance().init(context);

        NotificationChannelSetup.createNotificationChannels(context, itemListBuilder);
    }

    /**
     * 使用配置启动SDK
     */
    @MainThread
    public void startWithConfig(@NonNull final LauncherConfig config) {
        String groupId = config.getGroupId();
        String appId = config.getAppId();
        String appSecret = config.getAppSecret();
        String key = config.getAppKey();

        // Packs the four values into one item; once startSdk has run, this call does nothing.
        startSdk(new ItemListBuilder().addItem(new ItemListBuilder.Item(groupId, appId, appSecret, key)));
    }

    /**
     * 此方法可以多次调用，只生效一次
     */
    public void init(@NonNull Context context) {
        // Later calls return at once, so the first context passed is the one kept.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        if (this.context != null) {
            return;
        }

        // Logs and log upload are set up disabled, and refreshClient runs last and also turns ping
        // reporting off, so these stay off until startSdk or setAuthStatus(true).
        this.context = context;

        //初始化基础信息并上报国家和语言
        LocaleUtils.init(context);

        //环境初始化
        EnvironmentFacade.init(context);

        //初始化网络质量的统计服务
        SolmeVanManager.getInstance().init(context);

        //注册日志打印模块相关的服务信息
        LogManager.init(context);

        //初始化Log上报模块
        LogBridge.init(context);

        //初始化统计模块
        StatsInitializer.init(context);

        //文件上传模块的配置
        UploadConfigHolder.getInstance().setConfig(new UploadAppConfig());

        //模块初始化之后，刷新全局的OkHttp引用
        NetworkClients.refreshClient(context);
    }

    /**
     * Works before or after startSdk: true turns on the switches that startSdk turns on, plus the
     * radar's auth state, and false turns them off.
     */
    public void setAuthStatus(boolean isAllowed) {
        IkLog.logInfo(TAG, "setAuthStatus: " + isAllowed);
        //网络层
        NetworkClients.setEnable(isAllowed);

        //日志
        LogManager.setLogEnabled(isAllowed);

        //Log上报层
        LogBridge.setLogEnabled(isAllowed);

        //拨测
        LuBanRadar.getInstance().updateAuthStatus(isAllowed);
    }

    /**
     * Log上报模块的附加参数
     * @param callback Callback
     */
    public void setExtrasProvider(@NonNull Supplier<ConcurrentHashMap<String, String>> callback) {
        // The supplier is stored in the shared upload config and is asked again each time extras
        // are built.
        LogBridge.setExtrasProvider(callback);
    }

    public void setUid(@NonNull String uid) {
        // Stored as the upload config's app extra string, not as its uid.
        LogBridge.setUid(uid);
    }

    public void setUidProvider(@NonNull Supplier<String> uid) {
        LogBridge.setUidProvider(uid);
    }
}
