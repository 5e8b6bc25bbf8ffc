package app.util;

import android.text.TextUtils;

/**
 * Area codes are sent as digits only: "+86" and "86" both give "86".
 */
public class AreaCodeUtil {

    public static String normalize(String areaCode) {
        if (TextUtils.isEmpty(areaCode)) {
            return areaCode;
        }
        String trimmed = areaCode.trim();
        return trimmed.startsWith("+") ? trimmed.substring(1) : trimmed;
    }
}
