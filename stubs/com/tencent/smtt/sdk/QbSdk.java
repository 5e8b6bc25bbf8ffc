/*
 * Stand-in for Tencent X5 (TBS) web QbSdk (the X5 core loader; with no X5 core it keeps the settings it is given) (the X5 SDK is not served by Maven Central and its engine
 * is native): here X5 runs on the system android.webkit web view, so this wraps its counterpart.
 */
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> tbsSettings = new HashMap<>();

    public static synchronized void initTbsSettings(Map<String, Object> settings) {
        if (settings != null) {
            tbsSettings.putAll(settings);
        }
    }

    public static synchronized Map<String, Object> getTbsSettings() {
        return new HashMap<>(tbsSettings);
    }
}
