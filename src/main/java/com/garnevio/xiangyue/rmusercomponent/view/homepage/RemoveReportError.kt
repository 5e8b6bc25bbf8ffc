package com.garnevio.xiangyue.rmusercomponent.view.homepage

import app.util.CommonToast
import java.util.regex.Pattern

// Messages containing Latin letters are shown as a generic network error
internal fun GSHomePageVMViewModel.removeReportError(it: Throwable) {
    if (Pattern.compile("(?i)[a-z]").matcher(it.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        // A null message arrives here as an empty string and is shown as it is.
        CommonToast.showShort(it.message ?: "")
    }
}
