/*
 * Formats an integer count of tenths as a decimal with at most one fraction digit.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将数值除以10后展示, 最多保留一位小数, 四舍五入
     */
    public static String formatTenths(int num) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(num)}, null, changeQuickRedirect, true, 9819, new Class[]{Integer.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        double result = Double.valueOf(num) / 10;
        // The "0.#" pattern drops a zero tenth: 15 gives "1.5", 20 gives "2" and -5 gives "-0.5".
        // The decimal separator follows the default locale.
        DecimalFormat f1 = new DecimalFormat("0.#");
        f1.setRoundingMode(RoundingMode.HALF_UP);
        return f1.format(result);
    }
}
