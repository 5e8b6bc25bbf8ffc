/*
 * Stand-in for Robust's PatchedClassInfo (the hot-fix library is not served): one patched class and
 * the class holding its replacement code.
 */
package com.meituan.robust;

public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
