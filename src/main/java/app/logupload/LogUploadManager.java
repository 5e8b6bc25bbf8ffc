/*
 * Drives server-requested log uploads. After initialize stores a checked config, one query runs
 * when the main thread is idle, or after a delay. It POSTs to the status URL, and if the server
 * answers status 1 it uploads logs and POSTs the result string to the result update URL.
 * registerShakeListener also starts uploads on a shake, pausing the detector until each upload
 * ends. Every upload goes through uploadLogs and fetchLogs, which give the shared pendingPaths set
 * and the current filterPattern to a new LogUploader. The config field doubles as the initialized
 * flag, so initialize must run first.
 */
package app.logupload;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import app.atom.model.AtomManager;
import app.atom.model.AtomParams;
import app.lifecycle.AppStateListener;
import app.lifecycle.AppStateMonitor;
import app.log.IkLog;
import app.logtask.QueryResultResponse;
import app.network.model.BaseResponse;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;
import app.shake.ShakeDetector;
import app.tracker.TrackerManager;

import tech.fenmeria.network.IKNetworkManager;

public class LogUploadManager {

    public static final String TAG = "IKLogUploadManager";

    /**
     * Keys of the JSON request bodies built by queryFetchTask and confirmFetchResult; URL_KEY sits
     * inside the nested map stored under RESULT_KEY.
     */
    public static final String APP_NAME_KEY = "app_name";
    public static final String URL_KEY = "url";
    public static final String RESULT_KEY = "result";
    public static final int DEFAULT_FLAG = 1;

    /**
     * Eagerly created singleton returned by getInstance, so every caller shares the same config,
     * detector, paths and filter.
     */
    public static final LogUploadManager INSTANCE = new LogUploadManager();

    /**
     * Null until initialize stores a checked config; initialize refuses to replace it, and the
     * other methods treat null as not initialized.
     */
    public LogUploadConfig config;
    /**
     * The current detector; registerShakeListener replaces it, and unregisterShakeListener stops
     * it and sets it to null.
     */
    public ShakeDetector shakeDetector;
    /**
     * Log paths shared by every upload; as a set, it keeps one copy of each path, and the
     * copy-on-write type allows adding from several threads while it is being iterated.
     */
    public final CopyOnWriteArraySet<String> pendingPaths = new CopyOnWriteArraySet<>();
    /**
     * Main-thread handler whose queue unregisterShakeListener empties.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by setFilterRegex and handed to each new LogUploader created in fetchLogs.
     */
    @Nullable
    public Pattern filterPattern = null;

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs queryFetchTask once on the main thread. From API 23 Looper.getQueue exists, so it waits
     * for the main queue's first idle moment; below that it falls back to a fixed delay of 10 *
     * 1000 ms = 10 s.
     */
    private void scheduleQueryWhenIdle() {
        if (Build.VERSION.SDK_INT >= 23) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    queryFetchTask();
                    // Returning false removes the idle handler after this first run, so the query
                    // fires once instead of on every idle moment.
                    return false;
                }
            });
        } else {
            // A fresh Handler is used here rather than mainHandler, so removeCallbacksAndMessages
            // in unregisterShakeListener does not cancel this pending query.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryFetchTask();
                }
            }, 10 * 1000);
        }
    }

    /**
     * Fails fast when the linked AtomParams class has no getIkAppid: the call then throws
     * NoSuchMethodError, which is rethrown as an Error so initialize aborts before any state is
     * set.
     */
    private void checkIkatomVersion() {
        AtomParams params = AtomManager.getInstance().getConfig();
        try {
            IkLog.logVerbose(TAG, "ikatom的版本已通过检查, appId=" + params.getIkAppid());
        } catch (NoSuchMethodError e) {
            String errorMsg = "当前ikatom的版本不支持ik_appid, 请升级到支持的版本";
            throw new Error(errorMsg, e);
        }
    }

    public void initialize(LogUploadConfig config) {
        // Runs before the config checks, so an incompatible library version is reported even for a
        // null config.
        checkIkatomVersion();

        // Every required value is checked before the re-initialization test, so a bad config
        // throws even when the manager is already set up; getAppId and the deprecated getters are
        // not checked.
        if (config == null) {
            throw new RuntimeException("LogUploadConfig is NULL!!!");
        }

        if (config.getContext() == null) {
            throw new IllegalArgumentException("Context is empty.");
        }

        if (TextUtils.isEmpty(config.getResultUpdateUrl())) {
            throw new IllegalArgumentException("Result update url is empty, check your 'getResultUpdateUrl' function.");
        }

        if (TextUtils.isEmpty(config.getStatusQueryUrl())) {
            throw new IllegalArgumentException("Status query url is empty, check your 'getStatusQueryUrl' function.");
        }

        // The first valid config wins: later calls only log a warning and keep the stored config
        // and the already scheduled query.
        if (this.config != null) {
            IkLog.logWarn(TAG, "IKLogUploader has been initialized, reject to re-initialize.");
            return;
        }

        // Stored before scheduling, because queryFetchTask returns early while config is null.
        this.config = config;

        // If started in the background, the query waits for the first return to the foreground;
        // the listener removes itself, so later foreground returns do not query again.
        if (AppStateMonitor.getInstance().isBackground()) {
            AppStateMonitor.getInstance().addListener(new AppStateListener() {
                @Override
                public void onForeground() {
                    AppStateMonitor.getInstance().removeListener(this);
                    scheduleQueryWhenIdle();
                }

                @Override
                public void onBackground() {
                }
            });
        } else {
            scheduleQueryWhenIdle();
        }
        IkLog.logInfo(TAG, "IKLogUploader is initialized.");
    }

    public void addPendingPath(String path) {
        // Null and empty paths are rejected with a log; adding a path already in the set leaves it
        // unchanged.
        if (TextUtils.isEmpty(path)) {
            IkLog.logError(TAG, "can not add an empty path.");
            return;
        }
        pendingPaths.add(path);
    }

    /**
     * First step of the server-driven flow: ask the status URL whether logs are wanted, then
     * upload and confirm. Before initialize it only logs; network and parse failures are logged
     * with no retry.
     */
    public void queryFetchTask() {
        if (config == null) {
            IkLog.logError(TAG, "IKLogUploadManager is not initialized, reject to query fetch task.");
            return;
        }

        IkLog.logDebug(TAG, "querying log fetch task ...");
        RequestParams requestParams = new RequestParams();
        // The AtomManager config is appended to the status query URL as parameters through
        // appendParams; the body is JSON of the form {app_name: getAppName()}.
        requestParams.reqUrl = TrackerManager.getInstance().appendParams(config.getStatusQueryUrl(),
                AtomManager.getInstance().getConfig().toHashedMap());
        requestParams.reqType = IKNetworkManager.REQ_TYPE.POST;
        requestParams.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        requestParams.reqBody = new HashMap<>();
        requestParams.reqBody.put(APP_NAME_KEY, config.getAppName());

        ResultHolder<QueryResultResponse> holder = new ResultHolder<>(QueryResultResponse.class);
        IKNetworkManager.getInstance().sendRequest(requestParams, holder, new IKNetworkManager.ResultCallback<QueryResultResponse>() {
            @Override
            public void onFailure(int errCode) {
                IkLog.logError(TAG, "query log fetch task failed, caused by network request, " +
                        "network error code: " + errCode + ".");
            }

            @Override
            public void onSuccess(QueryResultResponse response) {
                // A null response or null data counts as a parse failure and ends the flow.
                if (response == null || response.data == null) {
                    IkLog.logError(TAG, "query log fetch task failed, caused by parse response failed!");
                    return;
                }

                // 需要log 需要被上传，上传log文件
                if (response.data.status == 1) {
                    IkLog.logInfo(TAG, "query log fetch task successfully , be ready to upload log file.");
                    // Only status 1 starts an upload; any other status, including 0, is just
                    // logged.
                    uploadLogs(new LogFetchListener() {
                        @Override
                        public void onStart() {
                            IkLog.logInfo(TAG, "Start to fetch log file.");
                        }

                        @Override
                        public void onProgress(long bytes, long totalBytes) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            IkLog.logInfo(TAG, "Fetch log file successfully.");
                            // Closes the loop: the upload's result string is sent to the server as
                            // the url field of confirmFetchResult.
                            confirmFetchResult(result);
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            IkLog.logError(TAG, "Fetch log file failed, error code: " + code + ", error msg: " + errorMsg);
                        }
                    });
                } else {
                    // 不需要log文件上传
                    IkLog.logInfo(TAG, "query log fetch task successfully, not need to upload log file, status: "+
                            response.data.status + ".");
                }
            }
        });
    }

    /**
     * Reports an upload result to the result update URL with body {app_name, result: {url}}; for
     * example, url "x" gives result {"url":"x"}. Before initialize it only logs.
     */
    public void confirmFetchResult(String url) {
        if (config == null) {
            IkLog.logError(TAG, "IKLogFetcher is not initialized, reject to confirm fetch result.");
            return;
        }

        IkLog.logDebug(TAG, "confirming log file fetch result ...");
        RequestParams requestParams = new RequestParams();
        requestParams.reqUrl = TrackerManager.getInstance().appendParams(config.getResultUpdateUrl(),
                AtomManager.getInstance().getConfig().toHashedMap());
        requestParams.reqType = IKNetworkManager.REQ_TYPE.POST;
        requestParams.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        requestParams.reqBody = new HashMap<>();
        requestParams.reqBody.put(APP_NAME_KEY, config.getAppName());
        HashMap<String, String> result = new HashMap<>();
        // The nested map is added first and filled on the next line; the body holds that same
        // object, so the url is in it by the time sendRequest runs.
        requestParams.reqBody.put(RESULT_KEY, result);
        result.put(URL_KEY, url);

        ResultHolder<BaseResponse> holder = new ResultHolder<BaseResponse>(BaseResponse.class);
        IKNetworkManager.getInstance().sendRequest(requestParams, holder, new IKNetworkManager.ResultCallback<BaseResponse>() {
            @Override
            public void onFailure(int errCode) {
                IkLog.logError(TAG, "Confirm log file fetch result failed, " +
                        "caused by network request, network error code: " + errCode + ".");
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if (response == null) {
                    IkLog.logError(TAG, "Confirm log file fetch result failed, no response.");
                    return;
                }
                // dm_error 0 is treated as success; any other value is logged with error_msg, with
                // no retry.
                if (response.dm_error == 0) {
                    IkLog.logInfo(TAG, "Confirm log file fetch result successfully.");
                } else {
                    IkLog.logError(TAG, "Confirm log file fetch result failed, error code: "
                            + response.dm_error + ", error msg: " + response.error_msg + ".");
                }
            }
        });
    }

    /**
     * Ties uploads to shakes and throws if called before initialize. Any earlier detector is
     * stopped first, so only the newest detector and listener trigger uploads.
     */
    public void registerShakeListener(final LogFetchListener listener) {
        if (config == null) {
            throw new RuntimeException("You should init 'IKLogUploadManager' First!!!");
        }

        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        shakeDetector = new ShakeDetector(config.getContext());
        shakeDetector.start();
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                // The detector stays stopped for the whole upload, so repeated shakes cannot start
                // overlapping uploads; only onSuccess and onError restart it.
                if (shakeDetector != null) {
                    shakeDetector.stop();
                }
                // Wraps the caller's listener, which may be null; each callback is forwarded only
                // when it is non-null.
                LogFetchListener fetchListener = new LogFetchListener() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(long bytes, long totalBytes) {
                        if (listener != null) {
                            listener.onProgress(bytes, totalBytes);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Reads the field, not a captured copy: if unregisterShakeListener ran
                        // during the upload, the field is null and the detector stays off.
                        if (shakeDetector != null) {
                            shakeDetector.start();
                        }
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (shakeDetector != null) {
                            shakeDetector.start();
                        }
                        if (listener != null) {
                            listener.onError(code, errorMsg);
                        }
                    }
                };
                uploadLogs(fetchListener);
            }
        });
        IkLog.logInfo(TAG, "register shake successfully.");
    }

    /**
     * 设置需要过滤的日志内容。
     *
     * @param regex 请使用正则表达式。为null表示不过滤。请确保输入的正则表达式准确性！！！！！
     **/
    public void setFilterRegex(@Nullable String regex) {
        // Null or empty clears the filter. fetchLogs gives the current Pattern to each new
        // LogUploader, so a change here affects only uploads started afterwards.
        if (regex == null || regex.isEmpty()) {
            filterPattern = null;
            return;
        }

        try {
            // Compile errors such as PatternSyntaxException are rethrown as
            // IllegalArgumentException carrying the bad regex, so a bad filter fails when it is
            // set rather than during an upload.
            filterPattern = Pattern.compile(regex);
        } catch (Exception e) {
            throw new IllegalArgumentException("你写的字符串:" + regex + "，不是合格的正则表达式，请好好检查检查", e);
        }
    }

    public void unregisterShakeListener() {
        // A null token removes every pending callback and message on mainHandler, whatever posted
        // them.
        mainHandler.removeCallbacksAndMessages(null);
        if (shakeDetector != null) {
            shakeDetector.stop();
            // Nulling the field also stops shake uploads still in progress from restarting the
            // detector when they finish.
            shakeDetector = null;
            IkLog.logInfo(TAG, "unregister shake successfully.");
            return;
        }
        IkLog.logInfo(TAG, "need not to unregister shake.");
    }

    /**
     * Adds IkLog's cachePath, when a config with a non-empty path exists, to pendingPaths and
     * uploads the whole set. The path stays in the shared set, so later uploads include it too,
     * and the live set itself is passed on.
     */
    public void uploadLogs(final LogFetchListener listener) {
        String ikAppendLogPath = null;
        if (IkLog.getConfig() != null) {
            ikAppendLogPath = IkLog.getConfig().cachePath;
        }
        if ((pendingPaths != null) && !TextUtils.isEmpty(ikAppendLogPath)) {
            pendingPaths.add(ikAppendLogPath);
        }
        fetchLogs(pendingPaths, listener);
    }

    public void fetchLogs(CopyOnWriteArraySet<String> paths, LogFetchListener listener) {
        // Before initialize it logs and returns, and the listener is never called.
        if (config == null) {
            IkLog.logError(TAG, "You should init loguploader First!!!");
            return;
        }
        // Each call builds its own LogUploader from the current config, path set, filter and
        // listener, so repeated calls create separate uploaders.
        LogUploader uploader = new LogUploader(config, paths, filterPattern, listener);
        uploader.startUploadTask();
    }
}
