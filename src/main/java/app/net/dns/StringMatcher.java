package app.net.dns;

import f.b.l0;

/**
 * 定义了两个字符串的匹配方法
 */
public interface StringMatcher {

    /**
     * Whether the two inputs match; each implementation defines the rule.
     */
    boolean matches(@l0 String input1, @l0 String input2);

}
