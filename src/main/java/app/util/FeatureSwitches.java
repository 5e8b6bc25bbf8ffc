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

    /** Pages other than login, splash and web view close themselves until the start sets this. */
    public static boolean appStarted;

    /** Set once a login has gone through. */
    public static boolean featureA;

    /** Guards the login button against double submission: cleared while a request runs. */
    public static boolean featureB = true;

    public static boolean loginFailed;

    public static boolean freshStart;

    public static boolean initialized;

    public static boolean heartbeatEnabled = true;

    public static ChangeQuickRedirect changeQuickRedirect;
}
