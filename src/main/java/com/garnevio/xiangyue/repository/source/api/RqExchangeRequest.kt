/*
 * The fields request_id, id and coin_cost_num are untyped and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RqExchangeRequest(
    val request_id: Any? = null,
    val id: Any? = null,
    val coin_cost_num: Any? = null
)
