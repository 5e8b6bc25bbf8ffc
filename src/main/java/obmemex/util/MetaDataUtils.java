/*
 * Reads the app's manifest meta-data bundle through PackageManager and throws a RuntimeException
 * at each failure point instead of returning null, so callers get either a non-null Bundle or an
 * exception.
 */
package obmemex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MetaDataUtils {

    @NonNull
    public static Bundle getMetaData(@NonNull Context context) {

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            throw new RuntimeException("无法获取packageManager, 无法获取metaData, 无法加载环境配置");
        }

        ApplicationInfo applicationInfo;
        try {
            // GET_META_DATA is needed, or ApplicationInfo.metaData is not filled in. Any throwable
            // here, including NameNotFoundException, is wrapped with its cause kept.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            throw new RuntimeException("无法获取applicationInfo, 无法获取metaData, 无法加载环境配置", e);
        }

        if (applicationInfo == null) {
            throw new RuntimeException("无法获取metaData, 无法加载环境配置");
        }

        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            throw new RuntimeException("impossible: metaData=null");
        }

        return metaData;
    }

}
