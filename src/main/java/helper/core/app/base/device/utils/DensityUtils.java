package helper.core.app.base.device.utils;

import android.content.res.Resources;

/** Unit conversion on the system display metrics. */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to pixels. */
    public static int toPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** dp to pixels, under the names the chat rows call. */
    public static int dpToPx(float dp) {
        return toPx(dp);
    }

    public static int dp2px(float dp) {
        return toPx(dp);
    }
}
