/*
 * Sends a message through AppLog.logError only when a boolean in the common config store is true.
 * When the key is absent, the Boolean.FALSE default suppresses the output. The tag, format and
 * args are passed through unchanged.
 */
package app.media;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.log.AppLog;
import app.util.AppConfig;

/**
 * 由配置开关控制输出的日志
 */

public class DebugLog {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logDebug(String tag, String format, Object... args) {
        if (PatchProxy.proxy(new Object[]{tag, format, args}, null, changeQuickRedirect, true, 7948, new Class[]{String.class, String.class, Object[].class}, Void.class).isSupported) {
            return;
        }
        if (AppConfig.getCommonStore().get(AppConfig.configValues.getHasInitLongConnectOne(), Boolean.FALSE).booleanValue()) {
            AppLog.logError(tag, format, args);
        }
    }
}
