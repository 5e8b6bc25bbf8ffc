/*
 * Launches the system package installer for a downloaded APK. install wraps startInstallIntent and
 * logs any exception through AppLog instead of letting it escape, so a bad path or a missing
 * provider ends in a log line.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

import app.log.AppLog;

/**
 * 升级工具
 */

public class InstallUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 安装应用
     *
     * @param downloadFile //完整的安装路径
     */
    public static void install(Context context, String downloadFile) {
        if (PatchProxy.proxy(new Object[]{context, downloadFile}, null, changeQuickRedirect, true, 9932, new Class[]{Context.class, String.class}, Void.class).isSupported) {
            return;
        }
        try {
            startInstallIntent(context, downloadFile);
        } catch (Exception e) {
            AppLog.logError("install", "begin install Exception:" + e.toString());
        }
    }


    /**
     * 安装应用
     *
     * @param downloadPath //完整的安装路径
     */
    public static void startInstallIntent(Context context, String downloadPath) {
        if (PatchProxy.proxy(new Object[]{context, downloadPath}, null, changeQuickRedirect, true, 9933, new Class[]{Context.class, String.class}, Void.class).isSupported) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from a non-Activity context such as the application.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path must carry a prefix before a colon: "prefix:/storage/a.apk" yields
        // "/storage/a.apk". A path with no colon throws ArrayIndexOutOfBoundsException, and
        // anything after a second colon is dropped.
        String realDownloadPath = downloadPath.split(":")[1];
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".GaiaFileProvider", new File(realDownloadPath));
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(new File(realDownloadPath)),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }
}
