/*
 * A name and a num, both nullable and both null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class TaskTipModel(
    val name: String? = null,
    val num: Int? = null
)
