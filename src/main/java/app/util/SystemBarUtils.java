/*
 * Reads the status bar and navigation bar heights in pixels from the framework's own dimension
 * resources through Resources.getSystem(), so no Context is needed; both first pass through the
 * PatchProxy guard.
 */
package app.util;

import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class SystemBarUtils {

    public static ChangeQuickRedirect changeQuickRedirect;
    //系统状态栏高度
    public static int getStatusBarHeight() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10207,
                new Class[0], Integer.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the resource is absent, and getDimensionPixelSize throws
        // Resources.NotFoundException for that id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //底部系统导航栏高度
    public static int getNavigationBarHeight() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10208,
                new Class[0], Integer.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        int result = 0;
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // An absent resource gives 0; the value comes from the resource alone, not from whether a
        // bar is currently shown.
        if (resourceId != 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
