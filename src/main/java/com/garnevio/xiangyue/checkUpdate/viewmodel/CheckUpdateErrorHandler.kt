/*
 * Shows a short toast for a failure, hiding messages that contain Latin letters.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import app.util.CommonToast
import java.util.regex.Pattern

class CheckUpdateErrorHandler {

    /**
     * 错误处理
     */
    suspend operator fun invoke(e: Throwable) {
        // 消息里含有英文字母时只提示网络异常
        val pattern = Pattern.compile("(?i)[a-z]")
        // A null message is matched as empty, so it finds no letter and the else branch passes
        // null on.
        val msg: String? = if (pattern.matcher(e.message ?: "").find()) {
            "网络异常"
        } else {
            e.message
        }
        CommonToast.showShort(msg)
    }
}
