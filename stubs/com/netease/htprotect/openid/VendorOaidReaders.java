/*
 * Stand-in for the anti-cheat SDK's vendor OAID readers and its system-property helper (com.netease.htprotect
 * openid internals, not served). Each reader binds its vendor's OAID service; no vendor service exists on
 * this device, so each answers null. SystemPropertyUtils reads android.os.SystemProperties.
 */
package com.netease.htprotect.openid;

import android.content.Context;

final class SystemPropertyUtils {
    static String get(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

final class AsusOaid { static String getOaid(Context context) { return null; } }

final class HuaweiOaid { static String getOaid(Context context) { return null; } }

final class LenovoOaid { static String getOaid(Context context) { return null; } }

final class MeizuOaid { static String getOaid(Context context) { return null; } }

final class NubiaOaid { static String getOaid(Context context) { return null; } }

final class OppoOaid { static String getOaid(Context context) { return null; } }

final class SamsungOaid { static String getOaid(Context context) { return null; } }

final class VivoOaid { static String getOaid(Context context) { return null; } }

final class XiaomiOaid { static String getOaid(Context context) { return null; } }

final class ZteOaid { static String getOaid(Context context) { return null; } }

final class ZteFallbackOaid { static String getOaid(Context context) { return null; } }

final class FreemeOaid { static String getOaid(Context context) { return null; } }

final class SmartisanOaid { static String getOaid(Context context) { return null; } }

final class EebbkOaid { static String getOaid(Context context) { return null; } }

final class CoolpadOaid { static String getOaid(Context context) { return null; } }

final class PrizeOaid { static String getOaid(Context context) { return null; } }
