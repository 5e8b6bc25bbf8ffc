package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.util.CommonToast
import java.util.regex.Pattern

internal suspend fun handleUnagreeMicroBlogError(throwable: Throwable) {
    // Messages containing Latin letters are shown as a generic network error
    val pattern = Pattern.compile("(?i)[a-z]")
    // A null message is matched as empty, so null reaches showShort in the else branch.
    if (pattern.matcher(throwable.message ?: "").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(throwable.message)
    }
}
