/*
 * Caps the app's font scale at 1.2 and remembers the reciprocal of the first scale seen.
 * normalizeFontScale is meant to run at startup; its first call records defaultFontScale before
 * any clamping. getDefaultFontScale then reports that stored value, or 1 if normalizeFontScale
 * never ran.
 */
package app.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * <p><b>限制字体放大倍数过大的工具类</b>
 * <p>需要适用{@link #normalizeFontScale(Resources)}方法重置字体放大倍数，该方法尽可能放在应用启动时进行重置字体倍数，以保证应用内执行正常。
 */

public class FontScaleUtils {
    public static final String TAG = "FontCompatUtils";
    public static final float MAX_FONT_SCALE = 1.20f;
    /**
     * Shared static state that stays null until the first normalizeFontScale call. No lock guards
     * it.
     */
    public static Float defaultFontScale = null;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 重置字体缩放倍数到{@link #MAX_FONT_SCALE} 以内, 如果系统定义的字体倍数小于它自己的值, 则不改变
     * 需要在应用启动时进行调用以重置字体倍率
     *
     * @param resources 当前Activity/Application实例的{@link Resources}
     * @return 传入{@link Resources}
     */
    public static Resources normalizeFontScale(Resources resources) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 9979, new Class[]{Resources.class}, Resources.class);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        Configuration config = resources.getConfiguration();
        // The scale is recorded only once, so later calls, which may already see the clamped 1.2,
        // never overwrite it. A system scale of 1.25 stores 0.8.
        if (defaultFontScale == null) {
            defaultFontScale = 1f / config.fontScale;
        }
        // The check is strict, so a scale of exactly 1.2 is left alone. A scale of 1.3 is replaced
        // through a fresh Configuration carrying only fontScale 1.2.
        if (isFontScaleTooLarge(config)) {
            Configuration newConfig = new Configuration();
            newConfig.fontScale = MAX_FONT_SCALE;
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    public static boolean isFontScaleTooLarge(Configuration config) {
        return config.fontScale > MAX_FONT_SCALE;
    }

    /**
     * 获取首次记录的系统字体缩放倍数的倒数, 未记录时为1
     */
    public static Float getDefaultFontScale() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 9980, new Class[]{}, Float.class);
        if (result.isSupported) {
            return (Float) result.result;
        }
        if (defaultFontScale == null) {
            return 1f;
        } else {
            return defaultFontScale;
        }
    }
}
