/*
 * Answers install and update questions from PackageManager timestamps, plus one update time saved
 * in private SharedPreferences. isFreshInstall compares the first-install and last-update times.
 * isUpdatedSinceRecord compares the last-update time with the value saved earlier and saves the
 * current one at most once per process.
 */
package obmemex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RestrictTo;

import app.log.IkLog;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PackageInfoUtils {

    public static final String TAG = "PackageInfoUtils";

    public static final String CACHE_NAME = "obmemex_package_info_cache_name";
    public static final String UPDATE_HISTORY_KEY = "obmemex_key_update_install_history";

    public static final long INVALID_TIME = -1;

    /**
     * Once a valid value has been read it is reused; saveUpdateHistory leaves it unchanged, so
     * later calls in the same process still see the value from the earlier launch.
     */
    public static long cachedUpdateTime = INVALID_TIME;

    /**
     * 本次进程启动期间, 是否记录过update history
     */
    public static boolean updateRecorded = false;

    public static long getFirstInstallTime(@NonNull Context context) {

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        if (packageManager == null || packageName == null) {
            return INVALID_TIME;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.firstInstallTime;
            }
        } catch (Exception e) {
            IkLog.logInfo(ObmeMexLog.TAG, String.format("%s: 获取PackageInfo Failed， e=%s", TAG, e.getMessage()));
        }

        return INVALID_TIME;
    }

    public static long readUpdateHistory(@NonNull Context context) {

        // While nothing is stored, each call reads the preferences again.
        if (isValidTime(cachedUpdateTime)) {
            return cachedUpdateTime;
        }

        // 安装到升级, 记录升级安装时间到shared_preference中
        long updateInstallTime = INVALID_TIME;
        SharedPreferences pref = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            updateInstallTime = pref.getLong(UPDATE_HISTORY_KEY, INVALID_TIME);
            cachedUpdateTime = updateInstallTime;
        }

        return updateInstallTime;
    }

    public static long getLastUpdateTime(@NonNull Context context) {

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        if (packageManager == null || packageName == null) {
            return INVALID_TIME;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            IkLog.logInfo(ObmeMexLog.TAG, String.format("%s: 获取PackageInfo Failed， e=%s", TAG, e.getMessage()));
        }

        return INVALID_TIME;
    }

    /**
     * 首次安装
     */
    public static boolean isFreshInstall(@NonNull Context context) {

        long firstInstallTime = getFirstInstallTime(context);
        long lastUpdateTime = getLastUpdateTime(context);

        // Equal times mean no update since install; if either time cannot be read, this is false.
        return isValidTime(firstInstallTime) && firstInstallTime == lastUpdateTime;
    }

    @SuppressLint("ApplySharedPref")
    public static boolean isUpdatedSinceRecord(@NonNull Context context) {

        long recordedInstallTime = readUpdateHistory(context);
        long lastUpdateTime = getLastUpdateTime(context);

        // The old record was already read above, so saving here does not change this call's
        // comparison; the write happens at most once per process.
        if (!updateRecorded && isValidTime(lastUpdateTime)) {
            saveUpdateHistory(context, lastUpdateTime);
            updateRecorded = true;
        }

        // E.g. no record yet gives true; stored 1000 with lastUpdateTime 1000 gives false; stored
        // 1000 with 2000 gives true; an unreadable lastUpdateTime with a record present gives
        // false.
        return !isValidTime(recordedInstallTime) ||
                (isValidTime(lastUpdateTime) && recordedInstallTime != lastUpdateTime);
    }

    public static boolean isUpdated(@NonNull Context context) {

        // Also true when the package times cannot be read, because isFreshInstall then returns
        // false.
        return !isFreshInstall(context);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveUpdateHistory(@NonNull Context context, long lastUpdateTime) {

        SharedPreferences pref = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            // commit writes synchronously, so the value is stored before this returns.
            pref.edit().putLong(UPDATE_HISTORY_KEY, lastUpdateTime).commit();
        }
    }

    public static boolean isValidTime(long time) {

        return time != INVALID_TIME;
    }

}
