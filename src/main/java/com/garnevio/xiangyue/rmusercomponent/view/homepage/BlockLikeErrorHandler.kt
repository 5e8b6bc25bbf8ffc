package com.garnevio.xiangyue.rmusercomponent.view.homepage

import app.util.CommonToast
import java.util.regex.Pattern

/**
 * Same rules as addLikeErrorHandler: a null message becomes empty text and skips the generic
 * error.
 */
suspend fun GSHomePageVMViewModel.blockLikeErrorHandler(e: Throwable){
    // Messages containing Latin letters are shown as a generic network error
    if (Pattern.compile("[a-zA-Z]", Pattern.CASE_INSENSITIVE).matcher(e.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e.message ?: "")
    }
}
