/*
 * Creates typefaces by family name, or loads them from app assets when the name starts with
 * "asset:", keeping each loaded asset typeface in a static map keyed by the full prefixed name.
 */
package app.ui.theme;

import android.content.Context;
import android.graphics.Typeface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class TypefaceCache {
    public static final String ASSET_PREFIX = "asset:";
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(Context context, String str, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str, new Integer(i)}, null, changeQuickRedirect, true, 10149, new Class[]{Context.class, String.class, Integer.class}, Typeface.class);
        if (result.isSupported) {
            return (Typeface) result.result;
        } else if (str == null || !str.startsWith("asset:")) {
            // Names without the prefix, null included, go straight to Typeface.create and are not
            // cached.
            return Typeface.create(str, i);
        } else {
            // Holding the map's lock across check, load and put stops two threads loading one
            // asset twice.
            synchronized (typefaceCache) {
                try {
                    if (!typefaceCache.containsKey(str)) {
                        // substring(6) drops the six-character prefix, so "asset:fonts/a.ttf"
                        // opens "fonts/a.ttf".
                        Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), str.substring(6));
                        typefaceCache.put(str, createFromAsset);
                        return createFromAsset;
                    }
                } catch (Exception ignored) {
                    // A failed load is not stored, so the next call retries the asset.
                    return Typeface.DEFAULT;
                }
                return typefaceCache.get(str);
            }
        }
    }
}
