/*
 * Holds the login result JSON in memory and persists it through a PickleStore, using cache file
 * paths as storage keys. Four path schemes exist: saves write only the package path, loads fall
 * back from the package path to the platform, process and app paths, and clearCache deletes all
 * four. Every save, set or clear pushes the current value, which is null after a clear, to a
 * listener list shared by all instances. A result found only under an older path is unwrapped from
 * legacy fields and saved again under the package path.
 */
package account.api;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import androidx.annotation.NonNull;

import java.io.File;

import app.env.EnvironmentFacade;
import app.json.Jsons;
import app.log.IkLog;
import app.serviceinfo.ServiceInfoManager;
import app.user.AppContext;
import app.user.client.UserDataSetter;
import app.user.client.UserStateListener;
import app.user.model.BaseUserManager;
import app.storage.pickle.KeyValueStore;
import app.storage.pickle.PickleStore;
import sdk.core.user.util.StoragePaths;

public class LoginResultStore implements UserStateListener<UserDataSetter> {

    public static final String LOGIN_DIR = "login";

    public static final String LOGIN_RESULT_CACHE_FILE = "loginresult.cache";

    public final KeyValueStore storage = new PickleStore();

    /**
     * Volatile so reads outside the lock see the latest value; null means nothing is loaded yet or
     * the cache was cleared, and loadLoginResult then goes back to disk.
     */
    public volatile JsonElement loginResult;

    /**
     * 按应用名与服务配置拼接的缓存目录
     * */
    @NonNull
    public static String getAppCacheDirectory() {
        // Takes the first non-empty of the application info's name, className and packageName,
        // giving root/appName_configUrl/ with a trailing separator.
        String jsonConfigUrl = ServiceInfoManager.getInstance().getConfigUrl();
        String appName = AppContext.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().packageName;
        }
        String fileName = appName.concat("_").concat(jsonConfigUrl);
        return StoragePaths.getRootDir() + File.separator + fileName + File.separator;
    }

    /**
     * 按应用名与环境名拼接的缓存目录
     * */
    @NonNull
    public static String getProcessCacheDirectory() {
        // Same as getAppCacheDirectory but keyed by the environment name instead of the config
        // URL.
        String jsonConfigUrl = EnvironmentFacade.getEnvironment().getName();
        String appName = AppContext.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().packageName;
        }
        String fileName = appName.concat("_").concat(jsonConfigUrl);
        return StoragePaths.getRootDir() + File.separator + fileName + File.separator;
    }

    /**
     * 按应用名、环境名与 platform 拼接的缓存目录
     * */
    @NonNull
    public static String getPlatformCacheDirectory() {
        String jsonConfigUrl = EnvironmentFacade.getEnvironment().getName();
        String appName = AppContext.getContext().getApplicationInfo().name;
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().className;
        }
        if (TextUtils.isEmpty(appName)) {
            appName = AppContext.getContext().getApplicationInfo().packageName;
        }
        // The "_platform" suffix keeps this folder apart from the one getProcessCacheDirectory
        // builds.
        String fileName = appName.concat("_").concat(jsonConfigUrl).concat("_").concat("platform");
        return StoragePaths.getRootDir() + File.separator + fileName + File.separator;
    }

    /**
     * 去掉 appName，只保留包名
     * */
    @NonNull
    public static String getPackageCacheDirectory() {
        String jsonConfigUrl = EnvironmentFacade.getEnvironment().getName();
        // Uses the package name directly: for package p and environment e this is
        // root/p_e_platform/.
        String fileName = AppContext.getContext().getApplicationInfo().packageName.concat("_").concat(jsonConfigUrl).concat("_").concat("platform");
        return StoragePaths.getRootDir() + File.separator + fileName + File.separator;
    }

    @NonNull
    public static String getLoginResultFilePath() {
        // Each path is a storage key, so load, save and clear must all build it with these same
        // methods for the keys to match.
        return getAppCacheDirectory() + File.separator + LOGIN_DIR + File.separator + LOGIN_RESULT_CACHE_FILE;
    }

    @NonNull
    public static String getProcessLoginResultFilePath() {
        return getProcessCacheDirectory() + File.separator + LOGIN_DIR + File.separator + LOGIN_RESULT_CACHE_FILE;
    }

    @NonNull
    public static String getPlatformLoginResultFilePath() {
        return getPlatformCacheDirectory() + File.separator + LOGIN_DIR + File.separator + LOGIN_RESULT_CACHE_FILE;
    }

    /**
     * 当前使用的登录结果缓存文件路径
     * */
    @NonNull
    public static String getPackageLoginResultFilePath() {
        // The only path that saveLoginResult and setLoginResult write.
        return getPackageCacheDirectory() + LOGIN_DIR + File.separator + LOGIN_RESULT_CACHE_FILE;
    }

    @Override
    public void notifyListeners() {
        // When called from save, set or clear, this runs under the store lock, so listeners
        // receive values in the order they were stored.
        for (UserDataSetter jsonRequireCallback : listeners) {
            jsonRequireCallback.setUserData(loginResult);
        }
    }

    public synchronized void clearCache() {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:clear");
        // Memory is cleared and listeners are told before the files go, and all four paths are
        // cleared so no fallback can bring back the old user.
        loginResult = null;
        notifyListeners();

        storage.clear(getLoginResultFilePath());
        storage.clear(getProcessLoginResultFilePath());
        storage.clear(getPlatformLoginResultFilePath());
        storage.clear(getPackageLoginResultFilePath());
    }

    public JsonElement loadLoginResult() {
        synchronized (this) {
            try {
                // Disk is read only when nothing is cached; a cached value is returned as is.
                if (loginResult == null) {
                    loginResult = (JsonElement) storage.get(getPackageLoginResultFilePath(), JsonElement.class);
                    //当前路径不存在时，依次检查其他缓存路径
                    if (loginResult == null) {
                        loginResult = (JsonElement) storage.get(getPlatformLoginResultFilePath(), JsonElement.class);
                        if (loginResult == null) {
                            loginResult = (JsonElement) storage.get(getProcessLoginResultFilePath(), JsonElement.class);
                            if (loginResult == null) {
                                loginResult = (JsonElement) storage.get(getLoginResultFilePath(), JsonElement.class);
                            }
                        }
                        //检查缓存
                        checkDataLegal();
                    }
                }
            }catch (Exception e){
                // Read and conversion errors are swallowed; the method returns whatever was loaded
                // so far, possibly null.
                e.printStackTrace();
            }
            return loginResult;
        }
    }

    /**
     * 兼容旧缓存格式：若存在 originUserModel 或 a 字段，则把其中的字符串解析为登录结果，并重新保存
     */
    private void checkDataLegal() {
        // When all four paths are empty, this returns with nothing to save.
        if (loginResult == null || loginResult.isJsonNull()) {
            return;
        }
        JsonElement oldLoginJson = loginResult.getAsJsonObject().get("originUserModel");

        if (oldLoginJson != null && !oldLoginJson.isJsonNull()) {
            String originStr = oldLoginJson.getAsString();
            // originUserModel is used when both legacy fields exist.
            loginResult = Jsons.getGson().fromJson(originStr, JsonElement.class);
        } else {
            JsonElement needLoginJson = loginResult.getAsJsonObject().get("a");
            if (needLoginJson != null && !needLoginJson.isJsonNull()) {
                String originStr = needLoginJson.getAsString();
                loginResult = Jsons.getGson().fromJson(originStr, JsonElement.class);
            }
        }
        // Saved even when no legacy field was found, which copies a result found under an older
        // path to the package path, so later cold loads read it from there.
        saveLoginResult(loginResult);
    }

    @Override
    public void addListener(UserDataSetter user) {
        // listeners is an interface field, so every instance shares one list.
        UserStateListener.listeners.add(user);
    }

    @Override
    public void removeListener(UserDataSetter user) {
        UserStateListener.listeners.remove(user);
    }

    /**
     * The caller's element is kept by reference, so later edits to it change the cached value too.
     */
    public synchronized void saveLoginResult(@NonNull JsonElement loginResult) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:save");
        this.loginResult = loginResult;
        notifyListeners();

        storage.put(getPackageLoginResultFilePath(), loginResult);
    }

    /**
     * Same steps as saveLoginResult; only the log message differs.
     */
    public synchronized void setLoginResult(@NonNull JsonElement loginResult) {
        IkLog.logInfo(BaseUserManager.LOG_TAG, "[方法名称]:set");
        this.loginResult = loginResult;
        notifyListeners();
        storage.put(getPackageLoginResultFilePath(), loginResult);
    }
}
