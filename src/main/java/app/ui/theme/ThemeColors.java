/*
 * Resolves theme color attributes and converts dp and sp to pixels, returning a caller-supplied
 * default whenever a color cannot be resolved. The color getters only choose an attribute id and
 * delegate to resolveThemeColor, which reads it through the context's theme into the shared static
 * typedValue. Each method first offers its arguments to PatchProxy and returns the proxied value
 * when isSupported is true. Two helpers read a TypedArray: one returns a string with a fallback,
 * the other the value type at an index.
 */
package app.ui.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;

public class ThemeColors {
    /**
     * One TypedValue reused by every resolveThemeColor call and created on the first; its fields
     * hold whatever the latest lookup wrote.
     */
    public static TypedValue typedValue;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Branches on SDK 21 because colorAccent is a framework attribute only from that level; older
     * devices read the same-named attribute from the library's R, and i is returned if neither
     * resolves.
     */
    @TargetApi(21)
    public static int getColorAccent(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10002, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorAccent, i);
        } else {
            return resolveThemeColor(context, R.attr.colorAccent, i);
        }
    }

    /**
     * Same SDK split as getColorAccent, applied to colorButtonNormal.
     */
    @TargetApi(21)
    public static int getColorButtonNormal(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10006, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorButtonNormal, i);
        } else {
            return resolveThemeColor(context, R.attr.colorButtonNormal, i);
        }
    }

    /**
     * Same SDK split, applied to colorControlActivated.
     */
    @TargetApi(21)
    public static int getColorControlActivated(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10004, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorControlActivated, i);
        } else {
            return resolveThemeColor(context, R.attr.colorControlActivated, i);
        }
    }

    /**
     * Same SDK split, applied to colorControlHighlight.
     */
    @TargetApi(21)
    public static int getColorControlHighlight(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10005, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorControlHighlight, i);
        } else {
            return resolveThemeColor(context, R.attr.colorControlHighlight, i);
        }
    }

    /**
     * Same SDK split, applied to colorControlNormal.
     */
    @TargetApi(21)
    public static int getColorControlNormal(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10003, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorControlNormal, i);
        } else {
            return resolveThemeColor(context, R.attr.colorControlNormal, i);
        }
    }

    /**
     * Same SDK split, applied to colorPrimary.
     */
    @TargetApi(21)
    public static int getColorPrimary(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10000, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorPrimary, i);
        } else {
            return resolveThemeColor(context, R.attr.colorPrimary, i);
        }
    }

    /**
     * Same SDK split, applied to colorPrimaryDark.
     */
    @TargetApi(21)
    public static int getColorPrimaryDark(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10001, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return resolveThemeColor(context, android.R.attr.colorPrimaryDark, i);
        } else {
            return resolveThemeColor(context, R.attr.colorPrimaryDark, i);
        }
    }

    /**
     * Unlike the other theme getters this one has no SDK check and reads the library's
     * R.attr.colorSwitchThumbNormal on every API level.
     */
    @TargetApi(21)
    public static int getColorSwitchThumbNormal(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10007, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return resolveThemeColor(context, R.attr.colorSwitchThumbNormal, i);
        }
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP; adding 0.5 before the int cast rounds non-negative results to
     * nearest, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dpToPx(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 9994, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return (int) (TypedValue.applyDimension(1, (float) i, context.getResources().getDisplayMetrics()) + 0.5F);
        }
    }

    /**
     * Looks up attribute i in the context's theme and returns i2 when the theme is null, the
     * attribute is absent, its value is neither an inline integer nor a string, or any exception
     * is thrown.
     */
    public static int resolveThemeColor(Context context, int i, int i2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i), new Integer(i2)}, null, changeQuickRedirect, true, 9996, new Class[]{Context.class, Integer.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Lazily creates the shared holder so lookups do not allocate one each time.
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        try {
            Resources.Theme theme = context.getTheme();
            // Passing true makes resolveAttribute follow references, so a theme entry pointing at
            // a color resource arrives as its final value.
            if (theme != null && theme.resolveAttribute(i, typedValue, true)) {
                // Types 16..31 are inline integer/color values
                if (typedValue.type >= 16 && typedValue.type <= 31) {
                    return typedValue.data;
                }
                // Type 3 is a string, i.e. a reference to a color resource
                if (typedValue.type == 3) {
                    // Resources.getColor throws when the id does not name a color; the catch below
                    // turns that into the default i2.
                    return context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception ignored) {
        }
        // Every unresolved case ends here, the exception path included.
        return i2;
    }

    /**
     * Returns the string at index i, falling back to charSequence only when getString yields null;
     * an empty string is returned as is.
     */
    public static CharSequence getStringOrDefault(TypedArray typedArray, int i, CharSequence charSequence) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{typedArray, new Integer(i), charSequence}, null, changeQuickRedirect, true, 10009, new Class[]{TypedArray.class, Integer.class, CharSequence.class}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        String string = typedArray.getString(i);
        return string != null ? string : charSequence;
    }

    /**
     * On API 21 and above asks the TypedArray directly; below it peeks at the raw TypedValue.
     */
    public static int getAttrType(TypedArray typedArray, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{typedArray, new Integer(i)}, null, changeQuickRedirect, true, 10008, new Class[]{TypedArray.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(i);
        } else {
            TypedValue peekValue = typedArray.peekValue(i);
            // A missing value reports 0, which is TypedValue.TYPE_NULL.
            return peekValue != null ? peekValue.type : 0;
        }
    }

    /**
     * Same rounding as dpToPx, but unit 2 is COMPLEX_UNIT_SP so font scale also applies: 14 sp at
     * density 2 and font scale 1.15 gives 32.2 + 0.5, cast to 32 px.
     */
    public static int spToPx(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 9995, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return (int) (TypedValue.applyDimension(2, (float) i, context.getResources().getDisplayMetrics()) + 0.5F);
        }
    }

    /**
     * Uses the framework textColorPrimary on every API level, with no SDK branch.
     */
    public static int getTextColorPrimary(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 9998, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return resolveThemeColor(context, android.R.attr.textColorPrimary, i);
        }
    }

    /**
     * Uses the framework textColorSecondary on every API level, with no SDK branch.
     */
    public static int getTextColorSecondary(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 9999, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return resolveThemeColor(context, android.R.attr.textColorSecondary, i);
        }
    }

    /**
     * Only a color value can come back; if the theme points windowBackground at something
     * resolveThemeColor cannot turn into a color, i is returned.
     */
    public static int getWindowBackground(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 9997, new Class[]{Context.class, Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        } else {
            return resolveThemeColor(context, android.R.attr.windowBackground, i);
        }
    }
}
