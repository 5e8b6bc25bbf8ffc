/*
 * Receives an environment when it becomes ready, and both the previous and the new environment
 * when it changes.
 */
package obmemex.listener;

import androidx.annotation.NonNull;

import tech.fenmeria.obmemex.environment.IKEnvironment;

public interface EnvListener {

    void onEnvironmentReady(@NonNull IKEnvironment env);

    void onEnvironmentChanged(@NonNull IKEnvironment oldEnv, @NonNull IKEnvironment newEnv);

}
