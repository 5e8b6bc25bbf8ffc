/*
 * Stand-in for Robust's ChangeQuickRedirect (the hot-fix library is not served). Each patched class
 * holds one in its static changeQuickRedirect field; it stays null, as no patch is ever loaded here.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args);

    Object accessDispatch(int methodNumber, Object[] args);
}
