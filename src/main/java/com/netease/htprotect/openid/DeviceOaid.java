/*
 * Picks a vendor-specific OAID reader from build fields and system properties and returns that
 * reader's result, or null when no branch applies. Manufacturer, brand and product are upper-cased
 * once at class load, so the brand tests compare them against upper-case literals. getOaid checks
 * the families in a fixed order and the first match returns, so reordering the checks changes
 * which reader a device matching two families gets. Every branch except Huawei also requires a
 * minimum Android version.
 */
package com.netease.htprotect.openid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Content: 获取oaid
 */
public final class DeviceOaid {

    /**
     * 手机系统是android 10以上版本（含10.0）
     */
    public static final boolean isQOrLater       = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * 手机系统是android 9以上版本（含9.0）
     */
    public static final boolean isPOrLater       = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /**
     * 手机厂商名称
     */
    public static final String manufacturer    = Build.MANUFACTURER.toUpperCase();
    /**
     * 手机品牌标识
     */
    public static final String brand           = Build.BRAND.toUpperCase();
    /**
     * 手机产品名称
     */
    public static final String product         = Build.PRODUCT.toUpperCase();

    /**
     * 获取OAID
     *
     * @param context
     *            上下文
     * @return OAID
     */
    public static String getOaid(Context context) {
        // Fails fast with IllegalArgumentException when called on the main looper, before any
        // vendor lookup runs.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalArgumentException("can not run in main thread");
        // 华硕
        if ("ASUS".equals(manufacturer) && isQOrLater) {
            return AsusOaid.getOaid(context);
        }
        // 华为
        if (isHuawei()) {
            // Huawei is the only family with no Android version check.
            return HuaweiOaid.getOaid(context);
        }
        // 联想系
        if (isLenovo() && isQOrLater) {
            return LenovoOaid.getOaid(context);
        }
        // 魅族
        if ("MEIZU".equals(manufacturer) && isQOrLater) {
            return MeizuOaid.getOaid(context);
        }
        // 努比亚
        if ("NUBIA".equals(manufacturer) && isQOrLater) {
            return NubiaOaid.getOaid(context);
        }
        // 欧珀系
        if (isOppo() && isQOrLater) {
            return OppoOaid.getOaid(context);
        }
        // 三星
        if ("SAMSUNG".equals(manufacturer) && isQOrLater) {
            return SamsungOaid.getOaid(context);
        }
        // VIVO
        if (isVivo() && isPOrLater) {
            // VIVO and the Xiaomi family need only Android 9; every other version-gated family
            // needs Android 10.
            return VivoOaid.getOaid(context);
        }
        // 小米系
        if (isXiaomi() && isPOrLater) {
            return XiaomiOaid.getOaid(context);
        }
        //ZTE
        if ("ZTE".equals(manufacturer) && isQOrLater) {
            String oaid = ZteOaid.getOaid(context);
            // A result that is null or shorter than 32 characters is replaced by the fallback
            // reader's result. That result is returned even if it is also null or short.
            if (oaid == null || oaid.length() < 32) {
                oaid =  ZteFallbackOaid.getOaid(context);
            }
            return oaid;
        }
        //freemeos
        if ("FERRMEOS".equals(manufacturer) || isFreemeOs()) {
            // When the Freeme test holds on Android below 10, nothing is returned here and the
            // later checks still run.
            if (isQOrLater) {
                return FreemeOaid.getOaid(context);
            }
        }
        //smartisan
        if (isSmartisan() && isQOrLater) {
            return SmartisanOaid.getOaid(context);
        }
        //EEBBK
        if (isEbbk() && isQOrLater) {
            return EebbkOaid.getOaid(context);
        }
        if ("COOLPAD".equals(manufacturer) && isQOrLater) {
            return CoolpadOaid.getOaid(context);
        }
        if ("PRIZE".equals(manufacturer) && isQOrLater) {
            return PrizeOaid.getOaid(context);
        }

        // Reached when no family matched, or when the matching family's version gate failed.
        return null;
    }

    /**
     * 判断是否是smartisan手机
     */
    public static boolean isSmartisan() {
        return "SMARTISAN".equals(brand) || "DELTAINNO".equals(manufacturer);
    }

    /**
     * 判断是否是步步高系OS
     */
    public static boolean isEbbk() {
        return "EEBBK".equals(manufacturer) || "EEBBK".equals(brand);
    }

    /**
     * 这个方法中，可以使用FREEMEOS判断Freeme OS
     */
    public static boolean isFreemeOs() {
        // The property defaults to "unknown", which fails the case-insensitive comparison, so a
        // missing property gives false.
        String bit = SystemPropertyUtils.get("ro.build.freeme.label", "unknown");
        return !TextUtils.isEmpty(bit) && "FREEMEOS".equalsIgnoreCase(bit);
    }

    /**
     * 是否联想系
     */
    public static boolean isLenovo() {
        return "LENOVO".equals(manufacturer) || "MOTOLORA".equals(manufacturer)
                || "ZUK".equals(brand);
    }

    /**
     * 是否华为
     */
    public static boolean isHuawei() {
        // Upper-casing leaves the non-Latin brand literal unchanged, so it compares as written.
        return "HUAWEI".equals(manufacturer) || "HONOR".equals(manufacturer)
                || "华为".equals(brand);
    }

    /**
     * 是否欧珀系
     */
    public static boolean isOppo() {
        // OnePlus is matched both by manufacturer and by product prefix. Any non-empty
        // ro.build.version.opporom property also counts, whatever the brand.
        return "OPPO".equals(manufacturer) || "ONEPLUS".equals(manufacturer) || "REALME".equals(manufacturer)
                || product.startsWith("ONEPLUS") || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.build.version.opporom", ""));
    }

    /**
     * 是否小米系
     */
    public static boolean isXiaomi() {
        return "XIAOMI".equals(manufacturer) || "BLACKSHARK".equals(manufacturer)
                || "REDMI".equals(manufacturer) || "MEITU".equals(brand);
    }

    /**
     * 是否VIVO
     */
    public static boolean isVivo() {
        // A non-empty ro.vivo.os.version property counts as VIVO even when the manufacturer
        // differs.
        return "VIVO".equals(manufacturer) || !TextUtils.isEmpty(SystemPropertyUtils.get("ro.vivo.os.version", ""));
    }
}
