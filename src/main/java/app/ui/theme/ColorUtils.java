/*
 * Static ARGB color arithmetic: scaling a color's alpha, and blending two colors channel by
 * channel, with mixChannel doing the linear interpolation for blend. Every method first hands its
 * arguments to PatchProxy with changeQuickRedirect and returns the proxied value when isSupported
 * is true, running its own body only otherwise.
 */
package app.ui.theme;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ColorUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * For 0x80FF0000 and factor 0.5 the alpha 128 becomes 64, giving 0x40FF0000; the RGB bits pass
     * through untouched.
     */
    public static int withAlpha(int color, float factor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color, factor}, null, changeQuickRedirect, true, 9505, new Class[]{Integer.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            // Keep the RGB bits and scale the existing alpha by the factor
            return color & 16777215 | Math.round((float) Color.alpha(color) * factor) << 24;
        }
    }

    public static int blend(int from, int to, float fraction) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, to, fraction}, null, changeQuickRedirect, true, 9504, new Class[]{Integer.class, Integer.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (from == to) {
            // Equal colors, fraction 0 and fraction 1 return an input unchanged and skip the
            // per-channel rounding.
            return to;
        } else if (fraction == 0.0F) {
            return from;
        } else if (fraction == 1.0F) {
            return to;
        } else {
            // Alpha is interpolated like the colour channels, so translucency shifts along with
            // the hue.
            int alpha = mixChannel(Color.alpha(from), Color.alpha(to), fraction);
            int red = mixChannel(Color.red(from), Color.red(to), fraction);
            int green = mixChannel(Color.green(from), Color.green(to), fraction);
            return Color.argb(alpha, red, green, mixChannel(Color.blue(from), Color.blue(to), fraction));
        }
    }

    /**
     * Interpolates linearly and rounds to nearest: mixChannel(0, 255, 0.5f) is round(127.5) = 128,
     * and mixChannel(200, 100, 0.25f) is round(175.0) = 175.
     */
    public static int mixChannel(int start, int end, float fraction) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end, fraction}, null, changeQuickRedirect, true, 9503, new Class[]{Integer.class, Integer.class, Float.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return Math.round((float) start + (float) (end - start) * fraction);
        }
    }
}
