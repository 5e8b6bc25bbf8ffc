/*
 * Stand-in for OPPO (HeyTap) push (com.heytap.msp.push; not served by Maven Central, and it needs
 * OPPO's system push service): the client. There is no OPPO push service on this device, so isSupportPush answers false (as on any non-OPPO phone), there is no register id, and a register request answers failure.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static String getRegisterID() {
        return null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(-1, null);
        }
    }

    public static void requestNotificationPermission() {
    }
}
