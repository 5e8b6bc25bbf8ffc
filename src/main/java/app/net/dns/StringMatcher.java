/*
 * Declares one yes-or-no match test over two non-null strings.
 */
package app.net.dns;

import androidx.annotation.NonNull;

/**
 * 定义了两个字符串的匹配方法
 */
public interface StringMatcher {

    boolean matches(@NonNull String input1, @NonNull String input2);

}
