package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/**
 * 检查认证
 */
@Keep
data class CheckCert(
    val ret: Boolean
)
