package com.garnevio.xiangyue.gslogincomponent.view

import app.util.CommonToast
import java.util.regex.Pattern

class WxLoginErrorHandler {
    /**
     * Unlike the guest and phone handlers, this one leaves FeatureSwitches.loginFailed unchanged.
     */
    suspend fun handle(throwable: Throwable) {
        // Messages containing Latin letters are shown as a generic network error
        if (Pattern.compile("(?i)[a-z]").matcher(throwable.message ?: "").find()) {
            CommonToast.showShort("网络异常")
        } else {
            CommonToast.showShort(throwable.message)
        }
    }
}
