/*
 * Small string checks and a width measure used for text display. isNullOrEmpty and isBlank differ
 * in one case: only the former treats the literal text "null", in any letter case, as empty. Every
 * method except isEmpty and isBlank asks PatchProxy first and returns its result when supported.
 */
package app.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isNullOrEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 10382, new Class[]{String.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null, "", whitespace-only text and "null" in any case all count as empty; e.g. "NULL"
        // gives true, while " null " gives false because the "null" test uses the untrimmed text.
        if (str != null && str.length() != 0 && !"".equals(str.trim()) && !"null".equalsIgnoreCase(str)) {
            return false;
        }
        return true;
    }

    /** isNullOrEmpty under the name the greeting lists call it by. */
    public static boolean isEmpty(String str) {
        return isNullOrEmpty(str);
    }

    public static Boolean startsWithAny(String text, ArrayList<String> starts) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, starts}, null, changeQuickRedirect, true, 10384, new Class[]{String.class, ArrayList.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true on the first prefix that matches, in list order; an empty list gives false,
        // and an empty prefix matches any text.
        for (int i = 0; i < starts.size(); ++i) {
            if (text.startsWith(starts.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static int getDisplayLength(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 10383, new Class[]{String.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            //ASCII 字符计 1，其余字符计 2
            if (str.charAt(i) < 128) {
                length++;
            } else {
                length += 2;
            }
        }
        return length;
    }

    /** True for null, "" and text of only whitespace. */
    public static boolean isBlank(String str) {
        // Unlike isNullOrEmpty, the text "null" counts as not blank.
        return str == null || str.trim().isEmpty();
    }
}
