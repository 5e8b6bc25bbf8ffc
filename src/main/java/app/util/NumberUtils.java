/*
 * Formats counts in units of ten thousand and turns version names into comparable integers.
 * parseVersionDigits strips every non-digit, then parseVersionNumber scales the digits to four
 * places by their count, so "1.0.2" becomes "102" and then 1020; getAppVersionNumber runs the same
 * steps on a fixed "1.0.2". Each method first passes through the PatchProxy guard with the shared
 * changeQuickRedirect hook.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 格式化数字，放回指定格式
     *
     * @param count 真实的数字
     * @return 返回格式化后的数
     */
    public static String formatCount(int count) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(count)}, null, changeQuickRedirect,
                true, 9877, new Class[]{Integer.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String showCount;
        // Below 10000, negatives included, the plain number is shown; otherwise it is divided by
        // 10000 and printed with exactly one decimal, rounded HALF_UP, plus "w", e.g. 12345 gives
        // "1.2w" and 10000 gives "1.0w".
        if (count < 10000) {
            showCount = String.valueOf(count);
        } else {
            double doubleValue = count;
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            showCount = decimalFormat.format(doubleValue / 10000) + "w";
        }
        return showCount;
    }

    public static int getAppVersionNumber() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9876,
                new Class[0], Integer.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        String simpleAppVersionName = "1.0.2";
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(simpleAppVersionName);
        String value = matcher.replaceAll("").trim();
        int versionNum = parseVersionNumber(value);
        return versionNum;
    }

    public static int parseVersionDigits(String versionName) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{versionName}, null, changeQuickRedirect, true,
                9874, new Class[]{String.class}, Integer.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(versionName);
        String value = matcher.replaceAll("").trim();
        int versionNum = parseVersionNumber(value);
        return versionNum;
    }

    public static int parseVersionNumber(String versionName) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{versionName}, null, changeQuickRedirect, true,
                9875, new Class[]{String.class}, Integer.class);
        if (proxyResult.isSupported) {
            return ((Number) proxyResult.result).intValue();
        }
        /**** patch end ****/
        int version = Integer.valueOf(versionName);
        switch (versionName.length()) {
            case 2:
                version = version * 100;
                break;
            case 3:
                version = version * 10;
                break;
            case 1:
                version = version * 1000;
                break;
        }
        return version;
    }
}
