/*
 * Keeps a first-install flag in two private SharedPreferences files, reading the package-specific
 * one first and falling back to a shared "autotrack" file.
 */
package app.autotrack.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstInstallStore {

    public SharedPreferences defaultPrefs;
    public SharedPreferences packagePrefs;

    public FirstInstallStore(Context context) {
        defaultPrefs = context.getSharedPreferences("autotrack", Context.MODE_PRIVATE);
        packagePrefs = context.getSharedPreferences(getPackagePrefsName(context), Context.MODE_PRIVATE);
    }

    // 根据包名生成对应的后缀名
    private String getPackagePrefsName(Context context) {
        String packageName = context.getPackageName();
        if (packageName != null) {
            packageName = packageName.replace(".", "_");
        }
        // For example "app.sample" becomes "app_sample_autotrack".
        return packageName + "_autotrack";
    }

    public boolean isFirstInstall() {
        // 包名前缀的key优先级高
        if (packagePrefs.contains("first_install")) {
            return packagePrefs.getBoolean("first_install", true);
        }
        // Without a stored key in either file the result defaults to true.
        return defaultPrefs.getBoolean("first_install",true);
    }

    public void markNotFirstInstall() {
        // Writes only the package file, asynchronously via apply, and that value then overrides
        // the shared file on later reads.
        packagePrefs.edit().putBoolean("first_install", false).apply();
    }
}
