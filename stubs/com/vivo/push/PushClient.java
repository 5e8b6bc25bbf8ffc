/*
 * Stand-in for vivo push (com.vivo.push; not served by Maven Central, and it needs vivo's system
 * push service): the client. There is no vivo push service on this device, so isSupport answers false (as on any non-vivo phone), there is no reg id, and turning push on answers the not-supported state 101.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() throws VivoPushException {
        throw new VivoPushException("no vivo push service on this device");
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }
}
