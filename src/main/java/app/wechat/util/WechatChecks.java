package app.wechat.util;

import app.log.IkLog;
import app.wechat.WechatManager;

/**
 * Checks made before a WeChat API call.
 */
public class WechatChecks {

    /**
     * Logs when registerApp has not run yet; callers handle the missing API themselves.
     */
    public static void checkInitialized(Object wxApi) {
        if (wxApi == null) {
            IkLog.logError(WechatManager.TAG, "WechatSdk.registerApp has not been called");
        }
    }
}
