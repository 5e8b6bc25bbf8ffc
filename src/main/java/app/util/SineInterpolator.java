/*
 * Maps animation progress t to sin(3πt), a curve that swings through one and a half periods.
 */
package app.util;

import android.view.animation.Interpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 正弦插值器, 在 [0,1] 内振荡一个半周期
 */
public class SineInterpolator implements Interpolator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public float getInterpolation(float t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(t)}, this, changeQuickRedirect, false, 9675, new Class[]{Float.class}, Float.class);
        if (result.isSupported) {
            return ((Number) result.result).floatValue();
        }
        // t=0 gives 0, t=1/6 gives 1, t=1/2 gives -1, t=5/6 gives 1 again and t=1 ends near 0.
        return (float) Math.sin(3 * Math.PI * t);
    }
}
