/*
 * Reads screen size and density from the DisplayMetrics of the given context's Resources and
 * converts between dp, sp and pixels. Each method first offers the call to PatchProxy under its
 * own number and returns the patch's result when supported; otherwise it computes from
 * DisplayMetrics. The converters round by adding 0.5 before the int cast. getScreenRatio is the
 * only method that calls another method here.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * <pre>
 * 作用：获取屏幕宽高  单位转换
 */
public class DisplayUtils {
    /**
     * Robust hook read by every method's PatchProxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int dpToPx(Context context, float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, null, changeQuickRedirect, true, 9775, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported) {
            // The patch result comes back boxed, so it is read through Number.
            return ((Number) result.result).intValue();
        }
        // Adding 0.5 and then truncating rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. Negative inputs truncate toward zero instead.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static float getDensity(Context mContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 9782, new Class[]{Context.class}, Float.class);
        if (result.isSupported) {
            return ((Number) result.result).floatValue();
        }
        return mContext.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9780, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context mContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 9778, new Class[]{Context.class}, Point.class);
        if (result.isSupported) {
            return (Point) result.result;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width goes in x and height in y, both taken from the same DisplayMetrics object.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static float getScreenRatio(Context mContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 9781, new Class[]{Context.class}, Float.class);
        if (result.isSupported) {
            return ((Number) result.result).floatValue();
        }
        // Height divided by width: 1080 x 2340 gives 2340 / 1080 ≈ 2.17. The division is done in
        // float, so a zero width yields Infinity or NaN rather than an exception.
        Point screenSize = getScreenSize(mContext);
        return (float) screenSize.y / screenSize.x;
    }

    public static int getScreenWidth(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9779, new Class[]{Context.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, float pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 9774, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Inverse of dpToPx and rounded the same way: 100 px at density 2.75 is 36.36 + 0.5, cast
        // to 36 dp.
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 9776, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Uses scaledDensity, which includes the user's font scale, so the result differs from
        // pxToDp whenever that scale is not 1.
        return (int) ((pxValue / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(spValue)}, null, changeQuickRedirect, true, 9777, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Example: 14 sp at scaledDensity 3.3 gives 46.2 + 0.5 = 46.7, which is cast to 46 px.
        return (int) ((spValue * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
