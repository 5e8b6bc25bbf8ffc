package app.wechat.tracker;

import app.log.IkLog;
import app.wechat.WechatManager;

/**
 * Times one WeChat login: the authorization step and the server login step. Codes are 0 for
 * success.
 */
public class WechatLoginTracker {

    private static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void onAuthResult(int code) {
        IkLog.logInfo(WechatManager.TAG, "wechat auth result code = " + code + ", cost = " + (System.currentTimeMillis() - startTime));
    }

    public static void onLoginResult(int code) {
        IkLog.logInfo(WechatManager.TAG, "wechat login result code = " + code + ", cost = " + (System.currentTimeMillis() - startTime));
    }
}
