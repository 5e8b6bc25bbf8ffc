/*
 * Turns dotted version names into integers by deleting every non-digit character and then padding
 * short digit strings to four places through digitsToNumber. getAppVersionCode applies these steps
 * to a fixed literal, and parseVersionCode applies them to its argument. Each method consults
 * PatchProxy first and returns the patch's result when supported.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

/**
 * <pre>
 * 作用：版本号处理
 */
public class VersionParser {
    /**
     * Robust hook shared by the three methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取App版本号
     */
    public static int getAppVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9850, new Class[0], Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // The literal "1.0.2" becomes "102", which has three digits, so the result is 1020.
        return digitsToNumber(Pattern.compile("[^0-9]").matcher("1.0.2").replaceAll("").trim());
    }

    /**
     * 版本号字符串解析
     */
    public static int parseVersionCode(String versionName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{versionName}, null, changeQuickRedirect, true, 9848, new Class[]{String.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        return digitsToNumber(Pattern.compile("[^0-9]").matcher(versionName).replaceAll("").trim());
    }

    /**
     * 将数字串按四位对齐：位数不足四位时乘以对应倍数，空串或解析失败返回0
     */
    public static int digitsToNumber(String inputNumber) {
        Object[] objArr = new Object[1];
        objArr[0] = inputNumber;
        PatchProxyResult result = PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 9849, new Class[]{String.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        try {
            // Empty input and digit strings beyond int range throw here and fall to the catch,
            // which returns 0.
            int i = Integer.valueOf(inputNumber).intValue();
            switch (inputNumber.length()) {
                case 0:
                    return 0;
                case 1:
                    return i * 1000;
                case 2:
                    return i * 100;
                case 3:
                    return i * 10;
                default:
                    return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
