/*
 * Encodes text by reversing its characters and writing the resulting bytes as lowercase hex
 * through HexUtils.
 */
package app.sysutil;

import android.text.TextUtils;

public class TextCodec {

    public static String encodeText(String text) {
        /**
         *  1.倒序输入的文本
         *  2.转换为16进制字符串
         */
        return toHexText(reverseText(text));
    }

    // 倒序输入的文本
    public static String reverseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return new StringBuilder(text).reverse().toString();
    }

    public static String decodeText(String code) {
        return reverseText(toHexText(code));
    }

    // 转换为16进制文本
    public static String toHexText(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text can map to different bytes
        // on different devices; "ba" gives 0x62 0x61, hence "6261".
        return HexUtils.toHexString(source.getBytes());
    }

}
