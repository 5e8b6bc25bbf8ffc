/*
 * Process-wide entry point that turns tracked objects into log records and hands them to a
 * batching or a real-time sender. init must run once, with a non-null context and config, before
 * any tracking. It sets up storage, the activity helper, the network client, the atom manager and
 * session ids, then builds one scheduled pool shared by the cache, both send strategies and a
 * storage monitor. Every track method ends in trackInternal, which builds a LogRecord and
 * dispatches it by its realtime flag. The enabled flag pauses sending, while the disabled flag set
 * by shutdown turns every later call into a no-op.
 */
package app.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import app.tracker.annotation.TrackEvent;
import app.device.ActivityHelper;
import app.device.MmkvInitializer;
import app.device.SessionManager;
import app.util.Base64Util;
import app.device.TrackLogger;
import app.device.UrlUtils;
import app.tracker.factory.TrackerDataFactory;
import app.sysutil.HexUtils;
import app.tracker.model.LogRecord;
import app.tracker.monitor.ListenerGroup;
import app.tracker.monitor.StorageMonitor;
import app.tracker.storage.TrackerPersistenceStrategy;
import app.tracker.storage.TrackerTrimStrategy;
import app.tracker.strategy.PeriodicSendStrategy;
import app.tracker.strategy.RealTimeSendStrategy;
import app.tracker.strategy.UnrealTimeSendStrategy;
import app.tracker.callback.TrackSender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import tech.fenmeria.network.IKNetworkManager;
import tech.fenmeria.tracker.TrackerAtomManager;
import tech.fenmeria.tracker.model.TrackerPriority;

/**
 * Manager 类，SDK 的统一对外入口实现<br/>
 * 负责埋点上报逻辑的实际调用
 *
 */

public class TrackerManager {

    /**
     * Logged at info level whenever a tracking call arrives before init.
     */
    public static final String NOT_INITIALIZED_MSG = "iktrack has not been initialized!";
    /**
     * Eagerly created singleton; the lint suppression covers appContext, which init fills with the
     * application context when one is available.
     */
    @SuppressLint("StaticFieldLeak")
    public static final TrackerManager INSTANCE = new TrackerManager();

    /**
     * Set only by shutdown and never cleared, so once it is true, init, setEnabled and all
     * tracking calls return immediately for the rest of the process.
     */
    public boolean disabled = false;
    public Context appContext;
    public TrackerConfig config;
    public ListenerGroup taskDispatcher;
    /**
     * Holds the wanted sending state. It can be changed before init and is pushed into both
     * strategies when init creates them.
     */
    public boolean enabled = true;

    /**
     * Both strategies are null until init creates them, which is why dispatch and the tracking
     * calls check isInitialized first.
     */
    public UnrealTimeSendStrategy batchTracker;
    public RealTimeSendStrategy realtimeTracker;

    public TrackerPersistenceStrategy cacheManager;
    public TrackerTrimStrategy metrics;

    /**
     * One worker thread shared by every component init creates, so cache, send and storage tasks
     * run one at a time, never in parallel.
     */
    private ScheduledThreadPoolExecutor threadPool;

    @NonNull
    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws a RuntimeException whose message reports both flags, e.g. "context is null: false ,
     * config is null: true".
     */
    private void checkArgs(Context context, TrackerConfig config) {
        if (context == null || config == null) {
            throw new RuntimeException(String.format("context is null: %s , config is null: %s", context == null, config == null));
        }
    }

    /**
     * Repeats the disabled and initialized guards so no record reaches a strategy that is null.
     * Priority passes through unchanged and the callback is always null.
     */
    private void dispatch(@NonNull LogRecord[] logs, boolean realtime, @NonNull TrackerPriority priority) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackLogger.info(TrackerManager.NOT_INITIALIZED_MSG);
            return;
        }

        if (realtime) {
            realtimeTracker.sendEvents(logs, priority, null);
        } else {
            batchTracker.sendEvents(logs, priority, null);
        }
    }

    @Nullable
    public Context getContext() {
        return appContext;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ListenerGroup getTaskDispatcher() {
        return taskDispatcher;
    }

    @Nullable
    public TrackerConfig getConfig() {
        return config;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public TrackerPersistenceStrategy getCacheManager() {
        return cacheManager;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public TrackerTrimStrategy getMetrics() {
        return metrics;
    }

    /**
     * the start point of the tracker
     *
     * @param context - for representing android context
     * @param config  - tracker configuration
     */
    public synchronized void init(@NonNull Context context, @NonNull final TrackerConfig config) {

        if (disabled) {
            return;
        }

        checkArgs(context, config);

        if (isInitialized()) {
            TrackLogger.logError("基础埋点库无需重复初始化");
            return;
        }

        // getApplicationContext can return null for some contexts, so the given context serves as
        // the fallback.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // From here isInitialized is true. Because init is synchronized, a second call waits for
        // this one and then only logs an error. If a later step throws, the fields stay set and
        // later init calls will not retry.
        this.config = config;

        //初始化Mmkv
        MmkvInitializer.initialize(appContext);

        ActivityHelper activityHelper = ActivityHelper.getInstance();
        activityHelper.init(appContext);

        // Only a non-null client replaces the network manager's client; otherwise it keeps the
        // client it already uses.
        OkHttpClient httpClient = config.getHttpClient();
        if (httpClient != null) {
            IKNetworkManager.getInstance().changeClient(httpClient);
        }

        TrackerAtomManager.getInstance().init(appContext);

        // Each id is 32 characters: characters 8 to 23 of the Base64 of the MD5 hex of
        // config.getCv(), fixed for a given cv, followed by the same slice for a random UUID.
        // getCv must be non-null and each encoding at least 24 characters long, or generate
        // throws.
        SessionManager.init(appContext, new SessionManager.SessionIdProvider() {
            @Override
            public String generate() {
                String cvHash = Base64Util.encode(HexUtils.md5Hex(config.getCv().getBytes()).getBytes());
                String randomHash = Base64Util.encode(HexUtils.md5Hex(UUID.randomUUID().toString().getBytes()).getBytes());
                return cvHash.substring(8, 24) + randomHash.substring(8, 24);
            }
        });

        // A single core thread. The factory names it and logs any uncaught throwable with its
        // stack trace.
        threadPool = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("iktracker-thread");
            thread.setUncaughtExceptionHandler((Thread t, Throwable e) ->
                    TrackLogger.info(String.format("Thread: %s, Throwable: %s, StackTrack: %s", t, e, Arrays.toString(e.getStackTrace()))));
            return thread;
        });

        // 缓存
        metrics = new TrackerTrimStrategy();
        cacheManager = new TrackerPersistenceStrategy(appContext, threadPool);
        // 批量上报
        batchTracker = new PeriodicSendStrategy(threadPool);
        batchTracker.setEnabled(enabled);
        // 实时上报
        realtimeTracker = new RealTimeSendStrategy(batchTracker, threadPool);
        realtimeTracker.setEnabled(enabled);
        taskDispatcher = new ListenerGroup(new TrackSender[]{batchTracker, realtimeTracker});
        taskDispatcher.start();
        // The monitor is not kept in a field, so shutdown affects it only through the pool.
        StorageMonitor storageMonitor = new StorageMonitor(threadPool);
        storageMonitor.start();

        TrackLogger.warning("基础埋点库已初始化");
    }

    /**
     * whether the helper set up during init is ready
     */
    public boolean isStorageReady() {
        // Reports only the state of the ActivityHelper set up by init, not whether cacheManager
        // exists.
        return ActivityHelper.getInstance().isInitialized();
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isInitialized() {
        // Both fields are set together in init and never cleared, so this stays true after
        // shutdown; the disabled flag is what stops later calls.
        return appContext != null && config != null;
    }

    /**
     * Create new url with parameters to report
     *
     * @return url with parameters.
     */
    @Deprecated
    @SafeVarargs
    @NonNull
    public final String appendParams(@NonNull String url, @Nullable Map<String, String>... paramsToAppend) {
        // Delegates to UrlUtils.appendQuery and reads no tracker state, so it also works before
        // init.
        return UrlUtils.appendQuery(url, paramsToAppend);
    }

    /**
     * general tracking util<br/>
     * the class of the passed object must carry the @Track annotation, which supplies
     * event id, event type, realtime flag, priority and path flag
     *
     * @param data - tracking information
     */
    public void track(@NonNull Object data) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackLogger.info(NOT_INITIALIZED_MSG);
            return;
        }

        Class<?> clazz = data.getClass();
        if (!clazz.isAnnotationPresent(TrackEvent.class)) {

            // An object without the annotation throws, unlike the silent returns for the disabled
            // or uninitialized state.
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }

        TrackEvent annotation = clazz.getAnnotation(TrackEvent.class);

        if (annotation == null) {
            return;
        }

        // The report URL goes into trackInternal's sessionId slot. With the default empty URL the
        // record id is just md_eid; a non-empty URL becomes its prefix.
        trackInternal(data, config.getReportUrl(), annotation.md_eid(), annotation.md_etype().getName(), annotation.isRealTime(), annotation.md_priority(), annotation.needMdPath());
    }

    /**
     * Track with event category and action in real time
     */
    public void trackWithType(@NonNull Object data, @NonNull String category, @NonNull String action) {
        // Always sends in real time at Normal priority, through trackEvent.
        trackEvent(data, category, action, true);
    }

    /**
     * Track with session id, event category, action and whether send event in real time
     *
     * @param data - tracking information
     */
    public void trackWithFlag(@NonNull Object data, @Nullable String sessionId, @NonNull String category, @NonNull String action, boolean isRealTime) {
        // Has no guards of its own and relies on the ones in trackInternal.
        trackInternal(data, sessionId, category, action, isRealTime, TrackerPriority.Normal, true);
    }

    /**
     * Track with sessionId, and event, realtime mode
     */
    public void trackInternal(@NonNull Object data, @Nullable String sessionId, @NonNull String category, @NonNull String action, boolean isRealTime, @NonNull TrackerPriority priority, boolean logMdPathEnabled) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackLogger.info(NOT_INITIALIZED_MSG);
            return;
        }

        // For example, sessionId "s1" and category "home" give "s1_home", while a null or empty
        // sessionId gives "home".
        String id = TextUtils.isEmpty(sessionId) ? category : (sessionId + "_" + category);
        LogRecord logRecord = TrackerDataFactory.createLog(data, id, action, logMdPathEnabled);

        // A null record from the factory is dropped without any log.
        if (logRecord == null) {
            return;
        }

        dispatch(new LogRecord[]{logRecord}, isRealTime, priority);
    }

    /**
     * Track with event category, and event, whether is realtime mode
     */
    public void trackEvent(@NonNull Object data, @NonNull String category, @NonNull String action, boolean isRealTime) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackLogger.info(NOT_INITIALIZED_MSG);
            return;
        }

        trackInternal(data, config.getReportUrl(), category, action, isRealTime, TrackerPriority.Normal, true);
    }

    /**
     * Track with event category, action, realtime mode, priority and path flag
     *
     * @param data - tracking information
     */
    public void trackWithPriority(@NonNull Object data, @NonNull String category, @NonNull String action, boolean isRealTime, @NonNull TrackerPriority priority, boolean logMdPathEnabled) {

        if (disabled) {
            return;
        }

        if (!isInitialized()) {
            TrackLogger.info(NOT_INITIALIZED_MSG);
            return;
        }

        trackInternal(data, config.getReportUrl(), category, action, isRealTime, priority, logMdPathEnabled);
    }

    /**
     * Enable or disable tracker to send data across network
     *
     * @param enabled - yes or not
     */
    public synchronized void setEnabled(boolean enabled) {

        if (disabled) {
            return;
        }

        TrackLogger.warning(String.format("iktrack %s to send track!", enabled ? "enable" : "disable"));

        // Before init the strategies do not exist; the stored flag reaches them when init creates
        // them.
        if (isInitialized()) {
            if (batchTracker != null) {
                batchTracker.setEnabled(enabled);
            }
            if (realtimeTracker != null) {
                realtimeTracker.setEnabled(enabled);
            }
        }

        this.enabled = enabled;
    }

    public void shutdown() {
        // setEnabled must run before disabled is set, because it returns at once when disabled is
        // true; in the reverse order the strategies would stay enabled.
        setEnabled(false);
        disabled = true;
        // The listener group and pool exist only after init, so calling shutdown before init only
        // sets the flags.
        if (taskDispatcher != null) {
            taskDispatcher.stop();
        }
        if (threadPool != null) {
            // Work still offered afterwards (e.g. the background flush) is dropped, not thrown.
            threadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            // Does not wait for queued tasks, and the pool accepts no new work after this call.
            threadPool.shutdown();
        }
    }
}
