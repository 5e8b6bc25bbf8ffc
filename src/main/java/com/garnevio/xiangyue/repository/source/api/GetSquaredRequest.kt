/*
 * Built by GSUserApi's timeline calls with sort 2 for hot and 1 for new.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetSquaredRequest(
    val cursor: Any? = null,
    val type: Any? = null,
    val sort: Any? = null
)
