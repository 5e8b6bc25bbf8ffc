/*
 * Holds start and count values, typed Any? and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetLikeListRequest(
    val start: Any? = null,
    val count: Any? = null
)
