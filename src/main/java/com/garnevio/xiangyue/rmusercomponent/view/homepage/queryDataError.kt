/*
 * Shows a short toast for a failed data query.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import app.util.CommonToast
import java.util.regex.Pattern

suspend fun GSHomePageVMViewModel.queryDataError(e: Throwable) {
    val p = Pattern.compile("(?i)[a-z]")
    // Any message containing an ASCII letter gets a fixed network-error text instead, and a null
    // message shows as empty.
    if (p.matcher(e.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e.message ?: "")
    }
}
