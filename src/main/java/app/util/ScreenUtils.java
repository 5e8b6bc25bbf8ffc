/*
 * Static helpers that read screen geometry and window state: display size in pixels, status and
 * navigation bar heights from the platform's own resources, visible-frame offsets, and the
 * fullscreen and translucent-status window flags. Several fall back to the application context
 * from AppContext when given a null context, and each activity-based helper returns 0 or false for
 * a null or finishing activity. The status bar height is cached in static fields after the first
 * successful lookup. Each method asks PatchProxy first and returns its result when supported.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.user.AppContext;

/**
 * 屏幕相关工具类 
 */
public class ScreenUtils {
    /**
     * Aspect buckets returned by getScreenSizeType.
     */
    public static final int SCREEN_SIZE_SMALL = 1;
    public static final int SCREEN_SIZE_MEDIUM = 2;
    public static final int SCREEN_SIZE_LARGE = 3;

    public static final String DIMEN_TYPE = "dimen";
    public static final String ANDROID_PACKAGE = "android";
    public static final String STATUS_BAR_HEIGHT_NAME = "status_bar_height";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once a real status bar height has been read; after that the value is never read again.
     */
    public static boolean hasStatusBarHeight;
    public static int statusBarHeight = 50;//默认高度是50px，成功获取一次实际值后不再更新

    public static int getNavigationBarHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9516, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        Resources resources = AppContext.getContext().getResources();
        // Reads the platform's navigation_bar_height dimen from the android package, converted to
        // pixels for the current density.
        int resourceId = resources.getIdentifier("navigation_bar_height", DIMEN_TYPE, ANDROID_PACKAGE);
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getScreenHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9510, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        // Uses the default display's metrics, so the size is in pixels as reported for that
        // display.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenSizeType(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9519, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }

        int type;
        // Both operands are int, so the division truncates before becoming a float; e.g. 2340/1080
        // gives 2 (LARGE), 1920/1080 gives 1 (MEDIUM) and a landscape 1080/1920 gives 0 (SMALL).
        float ratio = (getScreenHeight(context) / getScreenWidth(context));
        if (ratio >= 2) {
            type = SCREEN_SIZE_LARGE;
        } else if (ratio < 1) {
            type = SCREEN_SIZE_SMALL;
        } else {
            type = SCREEN_SIZE_MEDIUM;
        }

        return type;
    }

    public static int getScreenWidth(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9509, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getVisibleTop(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 9507, new Class[]{Activity.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // A null or finishing activity yields 0 without touching its window.
        if (activity == null || activity.isFinishing()) {
            return 0;
        }
        //获取activity布局可见部分的顶部位置
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 获取状态栏 高度 px，默认50，只获取一次准确值
     */
    public synchronized static int getStatusBarHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9512, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // The method is synchronized on the class, so concurrent first calls do not interleave
        // their updates of the two cached fields.
        if (!hasStatusBarHeight) {
            if (context == null) {
                context = AppContext.getContext();
            }
            Resources res = context.getResources();
            int id = res.getIdentifier(STATUS_BAR_HEIGHT_NAME, DIMEN_TYPE, ANDROID_PACKAGE);
            // A missing resource (id 0) keeps the default of 50 and leaves the flag unset, so the
            // lookup is tried again on the next call.
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
                hasStatusBarHeight = true;
            }
        }
        return statusBarHeight;
    }

    public static int getCenterOffset(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9518, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Half the screen width minus a fixed 10 px; e.g. width 1080 gives 530.
        return getScreenWidth(context) / 2 - 10;
    }

    public static int getContentTopOffset(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 9508, new Class[]{Activity.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        if (activity == null || activity.isFinishing()) {
            return 0;
        }
        // Top of the content frame within its parent minus the top of the visible frame; e.g.
        // content top 0 and visible top 63 give -63.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - getVisibleTop(activity);
    }

    public static boolean hasNavigationBar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9515, new Class[0], Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean hasNavigationBar = false;
        Resources rs = AppContext.getContext().getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing resource gives id 0, and the answer then stays false.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        return hasNavigationBar;
    }

    @TargetApi(16)
    public static boolean isContentFitsSystemWindows(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 9517, new Class[]{Activity.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // getFitsSystemWindows exists from API 16, hence the version check alongside the activity
        // checks.
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < 16) {
            return false;
        }
        View content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Inspects the first child of the content frame, the activity's own root layout, so the
        // content view must already be set.
        View rootView = ((ViewGroup) content).getChildAt(0);
        return rootView.getFitsSystemWindows();
    }

    public static boolean isFullScreen(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 9514, new Class[]{Activity.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isFullScreen = false;
        if (activity == null || activity.isFinishing()) {
            return isFullScreen;
        }
        Window window = activity.getWindow();
        // Reads FLAG_FULLSCREEN from the window's layout params only, not from system UI
        // visibility flags.
        isFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        return isFullScreen;
    }

    public static boolean isKeyguardLocked(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9511, new Class[]{Context.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null context gives false here, while the size helpers fall back to the application
        // context instead.
        if (context == null) return false;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    @TargetApi(19)
    public static boolean isTranslucentStatus(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 9513, new Class[]{Activity.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isTranslucentStatus = false;
        if (activity == null || activity.isFinishing()) {
            return isTranslucentStatus;
        }
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions report false.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            isTranslucentStatus = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        return isTranslucentStatus;
    }
}
