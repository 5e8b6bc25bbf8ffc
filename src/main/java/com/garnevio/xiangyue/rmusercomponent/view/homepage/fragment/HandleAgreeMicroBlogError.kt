package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.util.CommonToast
import java.util.regex.Pattern

fun handleAgreeMicroBlogError(e: Throwable) {
    // Messages containing Latin letters are shown as a generic network error
    val pattern = Pattern.compile("(?i)[a-z]")
    // A null message is matched as empty, so it takes the else branch.
    if (pattern.matcher(e.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e.message)
    }
}
