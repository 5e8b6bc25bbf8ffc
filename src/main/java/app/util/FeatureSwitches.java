package app.util;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 存放各类功能的开关
 */

public class FeatureSwitches {

    /**
     * Both switches start on, and any code can flip them at runtime.
     */
    public static boolean preloadEnabled = true;

    public static boolean upgradeTipEnabled = true;

    public static ChangeQuickRedirect changeQuickRedirect;
}
