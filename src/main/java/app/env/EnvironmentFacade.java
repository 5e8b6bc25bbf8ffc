/*
 * Static pass-through to the EnvironmentManager singleton. It reads the current and default
 * environments, the current extra configs, the service identifier and the available keys, and it
 * also switches environments and registers change listeners. Each call fetches the singleton
 * afresh, so the facade holds no state of its own.
 */
package app.env;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

import obmemex.listener.EnvListener;
import obmemex.env.EnvironmentManager;
import tech.fenmeria.obmemex.environment.IKEnvironment;

public class EnvironmentFacade {

    /**
     * Returns the manager's current environment. getDefaultEnvironment below returns the default
     * one.
     */
    @NonNull
    public static IKEnvironment getEnvironment() {
        return EnvironmentManager.getInstance().getCurrentEnv();
    }

    @NonNull
    public static IKEnvironment getDefaultEnvironment() {
        return EnvironmentManager.getInstance().getDefaultEnv();
    }

    @Nullable
    public static Map<String, Object> getExtras() {
        return EnvironmentManager.getInstance().getCurrentConfigs();
    }

    @NonNull
    public static String getEnvironmentId() {
        // The identifier comes from the manager's current service info, not from the environment
        // object.
        return EnvironmentManager.getInstance().getCurrentServiceInfo();
    }

    @NonNull
    public static Set<String> getKeys() {
        // Keys are the names of the environments the manager reports as available.
        return EnvironmentManager.getInstance().getAvailableEnvs();
    }

    public static void init(@NonNull Context context) {
        EnvironmentManager.getInstance().init(context);
    }

    public static void addListener(@NonNull EnvListener listener) {
        EnvironmentManager.getInstance().addListener(listener);
    }

    public static void setEnvironment(@NonNull IKEnvironment environment) {
        EnvironmentManager.getInstance().switchEnv(environment);
    }

    public static void removeListener(@NonNull EnvListener listener) {
        EnvironmentManager.getInstance().removeListener(listener);
    }

    /**
     * Unlike every other member this is not static, so a caller needs an EnvironmentFacade
     * instance to use it.
     */
    public boolean isValid(@NonNull IKEnvironment environment) {
        return EnvironmentManager.getInstance().isEnvAvailable(environment);
    }
}
