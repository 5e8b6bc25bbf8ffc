/*
 * Process-wide singleton that sends app start, app end and heartbeat events to the tracker under
 * the biz prefix from the app id metadata. init builds the first-install store and a behavior
 * monitor whose foreground and background callbacks send a start or end event followed by a
 * heartbeat. On a background task it then reads the user agent and starts a one-minute heartbeat
 * timer that also fires on config callbacks. reportUidChange sends an extra heartbeat when the
 * tracker uid differs from the last one seen.
 */
package autotrack;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.atom.model.AtomManager;
import app.meta.AppIdMeta;
import autotrack.behavior.BehaviorMonitor;
import autotrack.behavior.impl.BehaviorMonitorImpl;
import autotrack.event.AppEndEvent;
import autotrack.event.AppStartEvent;
import autotrack.event.HeartbeatEvent;
import app.autotrack.util.AbiUtils;
import app.autotrack.util.ConfigChangeListener;
import app.autotrack.util.FirstInstallStore;
import app.autotrack.util.AutoTrackLog;
import app.autotrack.util.ProcessUtils;
import app.autotrack.util.TaskExecutor;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.device.ActivityHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AutoTrackManager {

    public static final String TAG = "AutoTrackManager";

    public static class SingletonHolder {

        public static final AutoTrackManager INSTANCE = new AutoTrackManager();

        public static AutoTrackManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static AutoTrackManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set only at the end of init; volatile so the unsynchronized reportUidChange sees it.
     */
    public volatile boolean initialized = false;

    public volatile Context appContext;
    /**
     * Starts empty, so the first reportUidChange sends a heartbeat unless the tracker uid is also
     * the empty string.
     */
    public String lastUid = "";

    public BehaviorMonitor behaviorMonitor;

    public FirstInstallStore sessionState;

    /**
     * Seeded from the first-install store in init; sendAppStart clears it after the first start
     * event and calls markNotFirstInstall.
     */
    public boolean firstStart = true;

    /**
     * In memory only: the first start event sent by this instance gets mod "0", later ones "1".
     */
    public boolean firstMode = true;

    public Timer heartbeatTimer;

    /**
     * Filled by the background task in init, so events sent before that task finishes carry the
     * empty string.
     */
    public String userAgent = "";

    @NonNull
    public String biz = "";

    private AutoTrackManager() {

    }

    public Context getContext() {
        return appContext;
    }

    /**
     * 初始化
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        if (initialized) {
            AutoTrackLog.warn("You have initialized ikautotrack!");
            return;
        }
        appContext = context.getApplicationContext();

        sessionState = new FirstInstallStore(context);
        firstStart = sessionState.isFirstInstall();
        behaviorMonitor = new BehaviorMonitorImpl();
        biz = AppIdMeta.getInstance(context).eidPrefix;
        // The first start event is sent here only when ActivityHelper reports it is not
        // initialized; otherwise starts come from the behavior monitor callback.
        if (!ActivityHelper.getInstance().isInitialized()) {
            sendAppStart(true);
        }
        startBehaviorMonitor();

        // 获取UA后启动心跳
        TaskExecutor.execute(() -> {
            // The user agent is read before the timer is scheduled, so even the timer's immediate
            // first heartbeat carries it.
            initUserAgent(context);
            startHeartbeat();
        });

        initialized = true;
    }

    public synchronized void init(Context context, AutoTrackConfig config) {
        init(context);
    }

    public void reportUidChange() {
        // Calls init when a context is stored but the flag is still false; init is synchronized,
        // so this waits for an init running on another thread and then returns through its repeat
        // guard.
        if (!initialized && appContext != null) {
            init(appContext);
        }

        if (!initialized) {
            return;
        }

        String uid = "";
        TrackerConfig config = TrackerManager.getInstance().getConfig();
        if (config != null) {
            uid = config.getUid();
        }
        // A changed uid, including a null uid against the stored empty string, sends one heartbeat
        // that has no user agent or 64-bit flag and is_auto false.
        if (!TextUtils.equals(lastUid, uid)) {
            HeartbeatEvent event = new HeartbeatEvent();
            event.time = String.valueOf(System.currentTimeMillis());
            TrackerManager.getInstance().trackWithFlag(event, biz, EventName.EVENT_APP_HEARTBEAT,
                    "batch", true);
            lastUid = uid;
        }
    }

    @MainThread
    private void initUserAgent(@NonNull Context context) {
        // The WebView user agent is read only in the main process; other processes, and any
        // failure, fall back to the http.agent system property, and a null result becomes the
        // empty string.
        if (ProcessUtils.isMainProcess(context)) {
            try {
                if (Build.VERSION.SDK_INT >= 17) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } else {
                    WebView view = new WebView(context.getApplicationContext());
                    WebSettings settings = view.getSettings();
                    if (settings != null) {
                        userAgent = settings.getUserAgentString();
                    }
                    view.destroy();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        if (userAgent == null) {
            userAgent = "";
        }
    }

    public void onConfigChanged(AutoTrackConfig config) {
        reportUidChange();
    }

    /**
     * onAppBackground, onHeartbeatTick and onAppForeground send the same events as the monitor,
     * but with is_auto false and without a trailing heartbeat.
     */
    public void onAppBackground() {
        sendAppEnd(false);
    }

    public void onHeartbeatTick() {
        sendHeartbeat(false);
    }

    public void onAppForeground() {
        sendAppStart(false);
    }

    private void sendAppEnd(boolean is_auto) {
        AutoTrackLog.info("onAppBackground");
        AppEndEvent event = new AppEndEvent();
        event.end_time = String.valueOf(System.currentTimeMillis());
        event.is_auto = is_auto;
        TrackerManager.getInstance().trackWithFlag(event, biz, EventName.EVENT_APP_END,
                "batch", true);
    }

    private void sendHeartbeat(boolean is_auto) {
        HeartbeatEvent event = new HeartbeatEvent();
        event.time = String.valueOf(System.currentTimeMillis());
        event.user_agent = userAgent;
        event.is64bit = AbiUtils.isArm64Device() ? "1" : "0";
        event.is_auto = is_auto;
        TrackerManager.getInstance().trackWithFlag(event, biz, EventName.EVENT_APP_HEARTBEAT,
                "batch", true);
    }

    private void sendAppStart(boolean is_auto) {
        AppStartEvent event = new AppStartEvent();
        event.start_time = String.valueOf(System.currentTimeMillis());

        // Only the first start event gets first_start "1"; the flag is cleared and the store told,
        // so later starts send "0".
        if (firstStart) {
            event.first_start = "1";
            firstStart = false;
            if (sessionState != null) {
                sessionState.markNotFirstInstall();
            }
        } else {
            event.first_start = "0";
        }

        if (firstMode) {
            event.mod = "0";
            firstMode = false;
        } else {
            event.mod = "1";
        }
        event.is_auto = is_auto;
        TrackerManager.getInstance().trackWithFlag(event, biz, EventName.EVENT_APP_START,
                "batch", true);
    }

    private void startBehaviorMonitor() {
        if (behaviorMonitor == null) {
            AutoTrackLog.error("BehaviorMonitor has not been inited!");
        } else {
            AutoTrackLog.info("startBehaviorMonitor");
        }
        // toBackground true sends an end event, false a start event; each transition is followed
        // by an automatic heartbeat.
        behaviorMonitor.startMonitor(new BehaviorMonitor.Callback2() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    sendAppEnd(true);
                } else {
                    AutoTrackLog.info("onAppForeground");
                    sendAppStart(true);
                }
                sendHeartbeat(true);
            }
        });
    }

    // 定时发送心跳包
    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            AutoTrackLog.error("HeartBeat already started!");
            return;
        }

        // Each config change the atom manager reports also triggers a heartbeat.
        AtomManager.getInstance().addCallback(new ConfigChangeListener(() -> {
            sendHeartbeat(true);
        }));

        heartbeatTimer = new Timer();
        // Runs first with no delay, then every 60000 ms (one minute), on the timer's own thread.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat(true);
            }
        }, 0, 60000);
    }
}
