/*
 * Classifies the device maker once, at class load, from Build.BRAND into final flags that other
 * classes such as IntentSender read.
 */
package app.intent;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;

public class DeviceBrand {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final boolean isOppo;
    public static final boolean isSamsung;
    public static final boolean isVivo;
    public static final boolean isHuawei;
    public static final boolean isNubia;
    public static final boolean isHonor;

    static {
        // OPPO, VIVO and HUAWEI need an exact match, while HONOR, SAMSUNG and NUBIA match any
        // brand that contains them.
        String brand = Build.BRAND.toUpperCase();
        isOppo = brand.equalsIgnoreCase("OPPO");
        isVivo = brand.equalsIgnoreCase("VIVO");
        isHuawei = brand.equalsIgnoreCase("HUAWEI");
        isHonor = brand.contains("HONOR");
        isSamsung = brand.contains("SAMSUNG");
        isNubia = brand.contains("NUBIA");
    }
}
