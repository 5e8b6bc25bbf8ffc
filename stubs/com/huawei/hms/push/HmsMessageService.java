/*
 * Stand-in for Huawei push (com.huawei.hms.push; not served by Maven Central, and it needs Huawei
 * Mobile Services): the service HMS delivers messages and tokens to.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
