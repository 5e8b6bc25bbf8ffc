package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast

import java.util.regex.Pattern

fun queryUserInfoError(e: Throwable) {
    // Messages containing Latin letters are replaced by a generic network error text
    if (Pattern.compile("(?i)[a-z]").matcher(e.message?:"").find()) {
        CommonToast.showShort("网络异常")
    } else {
        CommonToast.showShort(e.message)
    }
}
