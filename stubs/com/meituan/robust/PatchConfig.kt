/*
 * Stand-in for Robust's PatchConfig (the hot-fix library is not served): what the app tells the
 * patch loader (RmApplication.AppPatchConfig implements it with Kotlin properties).
 */
package com.meituan.robust

interface PatchConfig {
    val cc: String
    val cv: String
    val appName: String
    val queryUrl: String
    val flutterLibName: String
    val uid: String
    val uploadUrl: String
}
