/*
 * One yuanbao record: text, type and num may be null, and created_at defaults to 0.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class YuanBaoItem(
    val text: String? = null,
    val type: Int? = null,
    val num: Int? = null,
    val created_at: Long = 0
)
