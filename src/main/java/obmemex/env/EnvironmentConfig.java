/*
 * Gathers the QA, Beta and Production settings at startup and answers which environment is active.
 * load reads the saved choice from SharedPreferences, and reads the default name, base URLs,
 * tokens and config items from manifest meta-data or string resources. It fills three maps keyed
 * by environment name, then validates them before returning the config. The active environment
 * resolves in a fixed order: the explicitly set currentEnv, then the saved history name, then the
 * default. saveCurrentEnv and clearHistory write the preferences file synchronously and update the
 * volatile fields, so later getters see the new choice.
 */
package obmemex.env;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import obmemex.util.ObmeMexLog;
import obmemex.util.MetaDataUtils;
import obmemex.util.ResourceUtils;

import tech.fenmeria.obmemex.environment.IKEnvironment;

/**
 * Holds one app's environment setup: a default environment from manifest meta-data, the last
 * chosen one from SharedPreferences, and a base URL, token and config map per environment.
 * Resource key example for an environment named "foo": "obmemex_foo_config", item "host" as
 * "obmemex_foo_host", token as "obmemex_foo_token".
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EnvironmentConfig {

    public static final String DEFAULT_NAME = "default";
    public static final String CONFIG_SUFFIX = "config";
    public static final String KEY_PREFIX = "obmemex_";

    public static final String DEFAULT_CONFIG_KEY = KEY_PREFIX + DEFAULT_NAME;
    public static final String PREFS_NAME = KEY_PREFIX + CONFIG_SUFFIX;
    public static final String CURRENT_ENV_KEY = "current_env";

    public static final String ENV_CONFIG_KEY_FORMAT = KEY_PREFIX + "%s_" + CONFIG_SUFFIX;
    public static final String ENV_ITEM_KEY_FORMAT = KEY_PREFIX + "%s_%s";
    public static final String ENV_TOKEN_KEY_FORMAT = KEY_PREFIX + "%s_token";

    /**
     * Names are taken from IKEnvironment so the map keys written in load match the env.getName()
     * lookups done by the getters.
     */
    public static final String QA_ENV_NAME = IKEnvironment.QA.getName();
    public static final String BETA_ENV_NAME = IKEnvironment.Beta.getName();
    public static final String PRODUCTION_ENV_NAME = IKEnvironment.Production.getName();

    /**
     * Meta-data keys holding each environment's base URL; unlike the item-list key they carry no
     * "_config" suffix.
     */
    public static final String QA_BUNDLE_KEY = KEY_PREFIX + QA_ENV_NAME;
    public static final String PRODUCTION_BUNDLE_KEY = KEY_PREFIX + PRODUCTION_ENV_NAME;
    public static final String BETA_BUNDLE_KEY = KEY_PREFIX + BETA_ENV_NAME;

    public static final String TAG = "IKEnvironmentConfig";

    /**
     * Name read from meta-data under DEFAULT_CONFIG_KEY; validate rejects it unless it is in
     * IKEnvironment.getSupportedEnv().
     */
    @NonNull
    public final String defaultEnv;
    /**
     * Name saved under CURRENT_ENV_KEY by an earlier saveCurrentEnv; null when nothing was saved
     * or after clearHistory.
     */
    @Nullable
    public volatile String historyEnv;
    /**
     * Volatile so a switch made on one thread is seen by readers on others; set by the
     * constructor, saveCurrentEnv and clearHistory.
     */
    @Nullable
    public volatile IKEnvironment currentEnv;

    /**
     * Base URL per environment name; validate requires a non-empty entry for every supported
     * environment.
     */
    @NonNull
    public final HashMap<String, String> serviceInfos;
    /**
     * Values may be null when neither a string resource nor meta-data supplies a token.
     */
    @NonNull
    public final HashMap<String, String> tokens;
    /**
     * Each value is the map from loadEnvConfigs, which is never null but may be empty.
     */
    @NonNull
    public final HashMap<String, Map<String, Object>> envConfigs;

    /**
     * Throws Error, which catch (Exception) blocks do not catch, and stops at the first failing
     * check in the supported set's iteration order.
     */
    private void validate() {
        Set<String> supportedEnv = IKEnvironment.getSupportedEnv();
        for (String env : supportedEnv) {

            if (TextUtils.isEmpty(env)) {
                throw new Error("发现存在名称为空或null的环境");
            }

            if (!serviceInfos.containsKey(env)) {
                throw new Error(String.format("未配置 %s 环境的ServiceInfo基地址!!", env));
            }

            if (TextUtils.isEmpty(serviceInfos.get(env))) {
                throw new Error(String.format("%s环境的ServiceInfo基地址不能配置为空!!", env));
            }
        }

        if (!supportedEnv.contains(defaultEnv)) {
            throw new Error(String.format("无法识别默认环境配置 %s , 当前中台环境库仅支持如下环境配置 --> %s", defaultEnv, supportedEnv));
        }

        // The saved name is checked only when one exists, so a first run with no saved choice
        // passes.
        if (historyEnv != null) {
            if (!supportedEnv.contains(historyEnv)) {
                throw new Error(String.format("无法识别历史环境配置 %s , 当前中台环境库仅支持如下环境配置 --> %s", historyEnv, supportedEnv));
            }
        }
    }

    /**
     * Looks up the item list as a string resource first, then as meta-data under the same key. If
     * neither gives text, it returns an empty map. Items whose value resource is missing are
     * logged and left out, so the map holds only resolved items.
     */
    @NonNull
    public static Map<String, Object> loadEnvConfigs(@NonNull Context c, @NonNull String envName) {
        HashMap<String, Object> result = new HashMap<>();

        String key = String.format(ENV_CONFIG_KEY_FORMAT, envName);
        String configsString = ResourceUtils.getStringResource(c, key);

        // The fallback uses isEmpty, so an empty string resource also falls through to meta-data,
        // unlike loadToken.
        if (TextUtils.isEmpty(configsString)) {
            Bundle metaData = MetaDataUtils.getMetaData(c);
            configsString = (String) metaData.get(key);
        }

        if (TextUtils.isEmpty(configsString)) {
            return result;
        }

        // Comma-separated item names; each item's value is read from its own key
        String[] strings = configsString.split(",");
        if (strings.length <= 0) {
            return result;
        }

        for (String item : strings) {

            if (item == null) {
                continue;
            }

            // Trimming lets "a, b" resolve as items "a" and "b"; blank entries from ",," or a
            // trailing comma are skipped.
            item = item.trim();
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            key = String.format(ENV_ITEM_KEY_FORMAT, envName, item);

            // The value keeps whatever type the resource lookup returns, which is why the map
            // holds Object.
            Object obj = ResourceUtils.getResourceValue(c, key);
            if (obj == null) {
                ObmeMexLog.logFormatted(TAG, String.format("Can't find config of %s env, whose name is %s", envName, item));
                continue;
            }
            result.put(item, obj);
        }

        return result;
    }

    /**
     * Returns null when neither the string resource nor meta-data has the token key.
     */
    @Nullable
    public static String loadToken(@NonNull Context c, @NonNull String envName) {
        String key = String.format(ENV_TOKEN_KEY_FORMAT, envName);
        String token = ResourceUtils.getStringResource(c, key);

        // Only null triggers the meta-data fallback, so an empty-string resource is returned as
        // is.
        if (token == null) {
            Bundle metaData = MetaDataUtils.getMetaData(c);
            token = (String) metaData.get(key);
        }

        return token;
    }

    /**
     * Order matters: the constructor resolves currentEnv before validate runs, and validate then
     * throws on a bad default, history name or missing base URL before the config is returned.
     */
    @NonNull
    public static EnvironmentConfig load(@NonNull Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Bundle metaData = MetaDataUtils.getMetaData(c);

        String historyEnv = preferences != null ? preferences.getString(CURRENT_ENV_KEY, null) : null;

        String defaultEnv = (String) metaData.get(DEFAULT_CONFIG_KEY);

        // Base URLs come from meta-data only, whereas tokens and item lists try string resources
        // first.
        String qaUrl = (String) metaData.get(QA_BUNDLE_KEY);
        String qaToken = loadToken(c, QA_ENV_NAME);

        String productionUrl = (String) metaData.get(PRODUCTION_BUNDLE_KEY);
        String productionToken = loadToken(c, PRODUCTION_ENV_NAME);

        String betaUrl = (String) metaData.get(BETA_BUNDLE_KEY);
        String betaToken = loadToken(c, BETA_ENV_NAME);

        HashMap<String, String> serviceInfos = new HashMap<>();
        serviceInfos.put(QA_ENV_NAME, qaUrl);
        serviceInfos.put(PRODUCTION_ENV_NAME, productionUrl);
        serviceInfos.put(BETA_ENV_NAME, betaUrl);

        HashMap<String, String> tokens = new HashMap<>();
        tokens.put(QA_ENV_NAME, qaToken);
        tokens.put(PRODUCTION_ENV_NAME, productionToken);
        tokens.put(BETA_ENV_NAME, betaToken);

        HashMap<String, Map<String, Object>> envConfigs = new HashMap<>();
        envConfigs.put(QA_ENV_NAME, loadEnvConfigs(c, QA_ENV_NAME));
        envConfigs.put(PRODUCTION_ENV_NAME, loadEnvConfigs(c, PRODUCTION_ENV_NAME));
        envConfigs.put(BETA_ENV_NAME, loadEnvConfigs(c, BETA_ENV_NAME));

        EnvironmentConfig config = new EnvironmentConfig(defaultEnv, historyEnv, serviceInfos, tokens, envConfigs);
        config.validate();

        return config;
    }

    /**
     * currentEnv is still null when getCurrentEnv runs here, so it resolves to the history
     * environment or else the default, and that result is stored.
     */
    public EnvironmentConfig(@NonNull String defaultEnv,
                             @Nullable String historyEnv,
                             @NonNull HashMap<String, String> serviceInfos,
                             @NonNull HashMap<String, String> tokens,
                             @NonNull HashMap<String, Map<String, Object>> envConfigs) {
        this.defaultEnv = defaultEnv;
        this.historyEnv = historyEnv;
        this.serviceInfos = serviceInfos;
        this.tokens = tokens;
        this.envConfigs = envConfigs;
        this.currentEnv = getCurrentEnv();
    }

    /**
     * True only when the stored base URL is neither null nor empty.
     */
    public boolean hasServiceInfo(@NonNull IKEnvironment env) {
        return !TextUtils.isEmpty(getServiceInfo(env));
    }

    /**
     * Once currentEnv is set, the history and default names are no longer consulted.
     */
    @NonNull
    public IKEnvironment getCurrentEnv() {
        if (currentEnv != null) {
            return currentEnv;
        }

        IKEnvironment historyEnv = getHistoryEnv();
        if (historyEnv != null) {
            return historyEnv;
        }

        return getDefaultEnv();
    }

    @Nullable
    public Map<String, Object> getEnvConfig() {
        String name = getCurrentEnv().getName();
        return envConfigs.get(name);
    }

    @Nullable
    public String getToken() {
        String name = getCurrentEnv().getName();
        return tokens.get(name);
    }

    /**
     * Throws only on a null URL; an empty string would pass here, though validate already rejects
     * empty URLs for supported environments.
     */
    @NonNull
    public String getCurrentServiceInfo() {
        String url = getServiceInfo(getCurrentEnv());
        if (url == null) {
            throw new Error("未能找到当前环境对应的ServiceInfo基地址");
        }
        return url;
    }

    @NonNull
    public IKEnvironment getDefaultEnv() {
        return IKEnvironment.get(defaultEnv);
    }

    @Nullable
    public IKEnvironment getHistoryEnv() {
        // Copies the volatile field once so the null check and the lookup use the same value.
        String historyEnv = this.historyEnv;
        if (historyEnv != null) {
            return IKEnvironment.get(historyEnv);
        }
        return null;
    }

    @Nullable
    public String getServiceInfo(@NonNull IKEnvironment env) {
        String envName = env.getName();
        return serviceInfos.get(envName);
    }

    /**
     * clear() wipes the whole preferences file, not only CURRENT_ENV_KEY. commit writes
     * synchronously, so the next load sees no history. currentEnv is set to the default, so
     * getCurrentEnv does not fall back to the now-empty history.
     */
    @SuppressLint("ApplySharedPref")
    public void clearHistory(@NonNull Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().clear().commit();
        }

        historyEnv = null;
        currentEnv = getDefaultEnv();
    }

    /**
     * commit blocks the caller until the name is written. The historyEnv field is left unchanged,
     * which has no effect on getCurrentEnv because that method checks currentEnv first.
     */
    @SuppressLint("ApplySharedPref")
    public void saveCurrentEnv(@NonNull IKEnvironment env, @NonNull Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putString(CURRENT_ENV_KEY, env.getName()).commit();
        }

        currentEnv = env;
    }
}
