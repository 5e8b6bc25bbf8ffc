/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush; not served by Maven Central, and it needs Xiaomi's
 * system push service): the client. There is no Xiaomi push service on this device, so registering gets no id (as on any non-Xiaomi phone) and getRegId answers null.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appID, String appToken) {
        Logger.log("registerPush skipped: no Xiaomi push service on this device");
    }

    public static String getRegId(Context context) {
        return null;
    }
}
