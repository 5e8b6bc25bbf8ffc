/*
 * Shared entry point that owns one EnvironmentConfig and a Context, forwards read calls to the
 * config and drives environment switches. init must run first, because every public method except
 * getInstance, addListener and removeListener calls checkInit, which throws RuntimeException
 * otherwise. After init and after each switch, the current environment's token is pushed into
 * AtomManager. Registered EnvListener instances hear once before a switch, with the old and new
 * environments, and once after it, with the resulting one.
 */
package obmemex.env;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.atom.model.AtomManager;
import app.log.IkLog;
import obmemex.listener.EnvListener;
import obmemex.util.ObmeMexLog;
import obmemex.util.PackageInfoUtils;

import tech.fenmeria.obmemex.environment.IKEnvironment;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EnvironmentManager {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String TAG = "ObmeMex";

    @SuppressLint("StaticFieldLeak")
    @NonNull
    public static final EnvironmentManager INSTANCE = new EnvironmentManager();

    /**
     * Iteration works on a snapshot, so listeners may add or remove themselves during a
     * notification. Being a list, adding the same listener twice registers it twice, and remove
     * drops one occurrence.
     */
    public final CopyOnWriteArrayList<EnvListener> listeners = new CopyOnWriteArrayList<>();

    public Context context;
    /**
     * Both stay null until init succeeds; a non-null config is what marks the manager as
     * initialized.
     */
    public EnvironmentConfig config;

    @NonNull
    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    private void checkInit() {
        if (config == null) {
            throw new RuntimeException("IKEnvironmentManager未初始化");
        }

        if (context == null) {
            throw new RuntimeException("Context 不能为空");
        }
    }

    /**
     * A null or empty token skips the update, so AtomManager keeps whatever token it already held.
     */
    private void syncToken() {
        checkInit();

        String token = config.getToken();
        if (!TextUtils.isEmpty(token)) {

            AtomManager.getInstance()
                    .newParams()
                    .setToken(token)
                    .apply();

            ObmeMexLog.logInfo("已更新 ik_token");
        }
    }

    private void refreshToken() {
        syncToken();
    }

    private void notifyEnvChanged(@NonNull IKEnvironment environment) {
        for (EnvListener listener : listeners) {
            if (listener != null) {
                listener.onEnvironmentReady(environment);
            }
        }
    }

    /**
     * Called before the new choice is persisted, so listeners calling getCurrentEnv here still see
     * the old environment.
     */
    private void notifyEnvSwitching(@NonNull IKEnvironment oldEnv, @NonNull IKEnvironment newEnv) {
        for (EnvListener listener : listeners) {
            if (listener != null) {
                listener.onEnvironmentChanged(oldEnv, newEnv);
            }
        }
    }

    public boolean isEnvAvailable(@NonNull IKEnvironment environment) {
        checkInit();
        return config.hasServiceInfo(environment);
    }

    @NonNull
    public IKEnvironment getCurrentEnv() {
        checkInit();
        return config.getCurrentEnv();
    }

    @Nullable
    public Map<String, Object> getCurrentConfigs() {
        checkInit();
        return config.getEnvConfig();
    }

    @Nullable
    public String getCurrentToken() {
        checkInit();
        return config.getToken();
    }

    @NonNull
    public String getCurrentServiceInfo() {
        checkInit();
        return config.getCurrentServiceInfo();
    }

    @NonNull
    public IKEnvironment getDefaultEnv() {
        checkInit();
        return config.getDefaultEnv();
    }

    /**
     * Returns a new set holding only supported names whose base URL is non-empty.
     */
    @NonNull
    public Set<String> getAvailableEnvs() {
        checkInit();

        Set<String> all = IKEnvironment.getSupportedEnv();
        Set<String> result = new HashSet<>();

        for (String env : all) {
            IKEnvironment ike = IKEnvironment.get(env);
            if (config.hasServiceInfo(ike)) {
                result.add(env);
            }
        }

        return result;
    }

    /**
     * A second call logs and returns, even with a different Context. The application Context is
     * preferred so the static instance does not hold an Activity; the passed Context is used only
     * when getApplicationContext returns null.
     */
    public void init(@NonNull final Context context) {

        if (config != null) {
            ObmeMexLog.logVerbose("无需重复初始化");
            return;
        }

        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }

        EnvironmentConfig config = EnvironmentConfig.load(ctx);

        // First launch after an over-install: drop the cached environment and use the default one
        if (PackageInfoUtils.isUpdated(ctx)) {
            // Both checks must hold. The history value is read before clearing only so it can
            // appear in the log.
            if (PackageInfoUtils.isUpdatedSinceRecord(ctx)) {
                IKEnvironment env = config.getHistoryEnv();
                config.clearHistory(ctx);
                ObmeMexLog.logInfo(String.format("应用在覆盖安装后首次打开, 强制使用默认环境并清理缓存, 被清理的历史环境缓存=%s", env));
            }
        }

        // The fields are assigned only after load and any clearing succeed, so if load throws, the
        // manager stays uninitialized and init can be retried.
        this.context = ctx;
        this.config = config;

        refreshToken();

        ObmeMexLog.logInfo(String.format("完成初始化, 当前环境=%s (默认环境=%s)", getCurrentEnv(), getDefaultEnv()));
    }

    public void addListener(@NonNull EnvListener listener) {
        if (listeners.add(listener)) {
            IkLog.logDebug(TAG, "新注册了一个环境切换观察者: " + listener.getClass().getName() + "|" + listener.hashCode());
        }
    }

    public void removeListener(@NonNull EnvListener listener) {
        if (listeners.remove(listener)) {
            IkLog.logDebug(TAG, "移除了一个环境切换观察者: " + listener.getClass().getName() + "|" + listener.hashCode());
        }
    }

    /**
     * Order: notify with old and new, persist the choice, push the new environment's token, then
     * notify with getCurrentEnv. That last value equals the argument, because saveCurrentEnv sets
     * currentEnv. Switching to the already-current environment still runs every step.
     */
    public void switchEnv(@NonNull IKEnvironment environment) {
        checkInit();

        IKEnvironment oldEnv = getCurrentEnv();
        notifyEnvSwitching(oldEnv, environment);
        ObmeMexLog.logInfo(String.format("正在切换环境:  当前环境 %s -> 新环境 %s", oldEnv, environment));

        config.saveCurrentEnv(environment, context);

        refreshToken();

        IKEnvironment final_env = getCurrentEnv();
        ObmeMexLog.logInfo(String.format("完成环境切换: 当前环境 %s", final_env));
        notifyEnvChanged(final_env);
    }
}
