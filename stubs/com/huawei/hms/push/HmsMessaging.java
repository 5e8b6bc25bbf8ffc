/*
 * Stand-in for Huawei push (com.huawei.hms.push; not served by Maven Central, and it needs Huawei
 * Mobile Services): the messaging switch. With no HMS on this device no token is ever issued; the switch is kept.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();
    private volatile boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
