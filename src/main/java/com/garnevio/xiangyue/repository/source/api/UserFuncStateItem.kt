package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One feature of the completion guide and whether it is done (state 1). */
@Keep
class UserFuncStateItem(
    val name: String? = null,
    val state: Int = 0
)
