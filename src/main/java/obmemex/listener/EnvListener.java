package obmemex.listener;

import f.b.l0;

import tech.fenmeria.obmemex.environment.IKEnvironment;

public interface EnvListener {

    /**
     * Gets the previous environment alongside the new one, so both can be compared.
     */
    void onEnvironmentReady(@l0 IKEnvironment env);

    void onEnvironmentChanged(@l0 IKEnvironment oldEnv, @l0 IKEnvironment newEnv);

}
