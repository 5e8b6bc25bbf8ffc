/*
 * Stand-in for Robust's utils.TextUtils (the hot-fix library is not served; its ZipUtils, held in the
 * repo, uses it unqualified): an empty-text check.
 */
package com.meituan.robust.utils;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
