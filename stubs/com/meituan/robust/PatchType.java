/*
 * Stand-in for Robust's PatchType (the hot-fix library is not served): which parts a patch holds.
 */
package com.meituan.robust;

public class PatchType {
    public boolean hasDex;
    public boolean hasSo;
    public boolean hasRes;
    public boolean hasApk;
    public boolean hasFlutter;
}
