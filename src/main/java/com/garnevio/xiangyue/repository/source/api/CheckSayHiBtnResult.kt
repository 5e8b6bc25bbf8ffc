package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/**
 * 检查打招呼按钮展示结果
 */
@Keep
data class CheckSayHiBtnResult(
    val is_show_say_hi: Boolean
)
