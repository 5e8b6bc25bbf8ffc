package com.garnevio.xiangyue.rmusercomponent.view.homepage

import app.util.CommonToast
import java.util.regex.Pattern

/**
 * A null message counts as empty, so it has no letters and is shown as an empty toast.
 */
suspend fun GSHomePageVMViewModel.addLikeErrorHandler(e: Throwable){
    // Messages containing Latin letters are shown as a generic network error
    if (Pattern.compile("[a-zA-Z]", Pattern.CASE_INSENSITIVE).matcher(e.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e.message ?: "")
    }
}
