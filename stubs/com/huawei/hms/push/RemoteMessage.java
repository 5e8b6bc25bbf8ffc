/*
 * Stand-in for Huawei push (com.huawei.hms.push; not served by Maven Central, and it needs Huawei
 * Mobile Services): a pushed message.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
