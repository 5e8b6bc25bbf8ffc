/*
 * Stand-in for Robust's PatchesInfo (the hot-fix library is not served): a loaded patch lists the
 * classes it redirects.
 */
package com.meituan.robust;

import java.util.List;

public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
