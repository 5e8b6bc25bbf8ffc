/*
 * Reads one string value from the application's manifest meta-data bundle, returning null when the
 * package manager, the bundle or the value is unavailable.
 */
package app.sysutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MetaDataUtils {

    @Nullable
    public static String getMetaDataString(@NonNull Context context, @NonNull String key) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        try {
            // GET_META_DATA is required here; without it the returned ApplicationInfo carries no
            // metaData bundle.
            final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.getString yields null when the key is absent or its value is not a String,
            // such as a numeric meta-data entry.
            return metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
